/*
 * Declares one callback, onLoadMore, with no arguments and no return value.
 */
package com.garnetia.imsdk.ui.widget.listview;

public interface OnLoadMoreListener {

	//加载回调接口
	public void onLoadMore();
}
