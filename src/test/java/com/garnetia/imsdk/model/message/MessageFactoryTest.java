/*
 * Robolectric tests that MessageFactory turns a received message into the right Message subclass
 * by its element, and that Message formats its timestamp by age. of wraps one element in a new
 * TIMMessage, and custom builds a custom element whose JSON msgType is the ordinal of a
 * TIMElemType constant.
 */
package com.garnetia.imsdk.model.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each kind of message the chat receives becomes the message class that shows it. */
@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {
    static Message of(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return MessageFactory.getMessage(message);
    }

    static TIMCustomElem custom(EnumDefineConfig.TIMElemType type) throws Exception {
        TIMCustomElem elem = new TIMCustomElem();
        // Uses the ordinal, so the value sent depends on the order of the enum constants: an
        // ordinal of 2 gives {"msgType":2}.
        elem.setData(("{\"msgType\":" + type.ordinal() + "}").getBytes("UTF-8"));
        return elem;
    }

    @Test
    public void elementsAndCustomTypesPickTheirMessage() throws Exception {
        TIMTextElem text = new TIMTextElem();
        text.setText("复查");
        // A text message's summary is its text.
        assertEquals("复查", of(text).getSummary(RuntimeEnvironment.getApplication()));
        assertTrue(of(new TIMImageElem()) instanceof ImageMessage);
        assertTrue(of(new TIMSoundElem()) instanceof VoiceMessage);
        assertTrue(of(custom(EnumDefineConfig.TIMElemType.TIMElem_Referral)) instanceof ReferenceMessage);
        assertTrue(of(custom(EnumDefineConfig.TIMElemType.TIMElem_ShareCase)) instanceof ShareCaseMessage);
        TIMCustomElem unreadable = new TIMCustomElem();
        unreadable.setData("not json".getBytes("UTF-8"));
        // Data that is not JSON falls back to exactly CustomMessage, not a subclass.
        assertEquals(CustomMessage.class, of(unreadable).getClass());
        // A message with no elements yields null.
        assertNull(MessageFactory.getMessage(new TIMMessage()));
    }

    @Test
    public void theListShowsTheHourTodayThenYesterdayThenTheDate() {
        TIMTextElem text = new TIMTextElem();
        text.setText("复查");
        Message message = of(text);
        // Timestamps are in seconds, so current milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        message.setTimeStamp(now);
        // Today shows hours and minutes, one day back shows the word for yesterday, and older
        // times show the date.
        assertTrue(message.getTimeStamp().matches("\\d\\d:\\d\\d"));
        message.setTimeStamp(now - 24 * 3600);
        assertEquals("昨天", message.getTimeStamp());
        // 1262347200 is noon UTC on 2010-01-01, so the date reads the same in every zone from
        // UTC-12 to UTC+11.
        message.setTimeStamp(1262347200L);
        assertEquals("2010-01-01", message.getTimeStamp());
    }
}
