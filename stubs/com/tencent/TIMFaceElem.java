/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private byte[] data = new byte[0];
    private int index;

    public TIMFaceElem() {
        type = TIMElemType.Face;
    }

    public byte[] getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }
}
