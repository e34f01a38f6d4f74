/*
 * List adapter for rows that all use one layout. getView gets a ViewHolder for the recycled or new
 * row, records the row index in mPosition and then calls convert with that row's item. Subclasses
 * that need the index inside convert read mPosition, because convert only receives the item.
 */
package com.garnetia.imsdk.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的列表适配器, 子类只需把数据绑到 ViewHolder
 */
public abstract class IMBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    protected final int mLayoutId;
    /** 正在绑定的行号 */
    protected int mPosition;

    public IMBaseAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem does not check for null, but with a count of
        // zero it is not called.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        mPosition = position;
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
