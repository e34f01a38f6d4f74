/*
 * Serializable record of one message sent to several recipients: sender id and name, message type,
 * body, time and a list of MultiSend recipients. Besides plain accessors, it derives display
 * values: a chat time string through TimeUtil.getChatTimeStr, a joined string of recipient names,
 * and a recipient count. Both recipient methods work when the list is null.
 */
package com.garnetia.imsdk.model.multisend;

import com.garnetia.imsdk.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class MultiSendInfo implements Serializable{
    private String id;
    private String from;
    private String fromName;
    private List<MultiSend> to;
    private long msgTime;
    private String msgType;
    private String msgBody;

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public String getId() {
        return id;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTimeString()
    {
        return TimeUtil.getChatTimeStr(msgTime);
    }

    public List<MultiSend> getTo() {
        return to;
    }

    /**
     * Joins display names with a full-width comma and no trailing separator; for names A, B and C
     * the result is "A，B，C". A null or empty list gives "", and a null name is added as "null".
     */
    public String getToNames(){
        String s="";
        if(to!=null && to.size()>0)
        {
            for(int i=0;i<to.size();i++)
            {
                s+=to.get(i).getDisplayName();
                if(i<to.size()-1)
                {
                    s+="，";
                }
            }
        }
        return s;
    }

    /**
     * Returns 0 instead of failing when no recipient list was set.
     */
    public int getToNameNum()
    {
        return to!=null?to.size():0;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setTo(List<MultiSend> to) {
        this.to = to;
    }
}
