/*
 * Receives the ItemPopupEntity of a clicked popup item.
 */
package com.garnetia.imsdk.util.ui;

import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;

public interface ItemClickTrickListener {
    void OnClick(ItemPopupEntity entity);
}
