/*
 * Checks, with an anonymous subclass that supplies a fixed body, that getData wraps that body on
 * its own line in a module element with the given name and user id, and that getType is null
 * before the call and the name after it.
 */
package com.gensee.reqmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AbsReqmsgTest {

    @Test
    public void wrapsTheBodyInAModuleElementAndKeepsItsType() {
        AbsReqmsg message = new AbsReqmsg() {
            @Override
            protected String createModuleBody() {
                return "<ask id=\"1\"/>";
            }
        };
        assertNull(message.getType());
        assertEquals("<module name=\"qa\" userid=\"u7\">\n<ask id=\"1\"/>\n</module>", message.getData("qa", "u7"));
        assertEquals("qa", message.getType());
    }
}
