/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.List;

public class TIMGetFriendFutureListSucc {
    final List<TIMFriendFutureItem> items;
    final TIMFriendFutureMeta meta;

    TIMGetFriendFutureListSucc(List<TIMFriendFutureItem> items, TIMFriendFutureMeta meta) {
        this.items = items;
        this.meta = meta;
    }

    public List<TIMFriendFutureItem> getItems() {
        return items;
    }

    public TIMFriendFutureMeta getMeta() {
        return meta;
    }
}
