/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMFriendFutureMeta {
    long timestamp;
    int reqNum = 20;
    long pendencySeq;
    long decideSeq;
    long recommendSeq;
    TIMPageDirectionType directionType = TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE;
    long pendencyUnReadCnt;
    long decideUnReadCnt;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setReqNum(int reqNum) {
        this.reqNum = reqNum;
    }

    public void setPendencySeq(long pendencySeq) {
        this.pendencySeq = pendencySeq;
    }

    public void setDecideSeq(long decideSeq) {
        this.decideSeq = decideSeq;
    }

    public void setRecommendSeq(long recommendSeq) {
        this.recommendSeq = recommendSeq;
    }

    public void setDirectionType(TIMPageDirectionType directionType) {
        this.directionType = directionType;
    }

    public long getPendencyUnReadCnt() {
        return pendencyUnReadCnt;
    }

    public long getDecideUnReadCnt() {
        return decideUnReadCnt;
    }
}
