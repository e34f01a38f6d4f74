/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.List;

public class TIMGroupSearchSucc {
    final List<TIMGroupDetailInfo> infoList;

    TIMGroupSearchSucc(List<TIMGroupDetailInfo> infoList) {
        this.infoList = infoList;
    }

    public List<TIMGroupDetailInfo> getInfoList() {
        return infoList;
    }

    public long getTotalNum() {
        return infoList.size();
    }
}
