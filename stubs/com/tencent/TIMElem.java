/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMElem {
    protected TIMElemType type = TIMElemType.Invalid;

    public TIMElemType getType() {
        return type;
    }

    /** The copy a receiver gets; files are uploaded to the service on the way. */
    TIMElem copyForDelivery() {
        return this;
    }
}
