/* Stand-in for the Gensee SDK's request message type (the SDK is not served): what AbsReqmsg implements. */
package com.gensee.reqmsg;

public interface IReqmsg {
    String getType();
}
