/*
 * Caches the views of one inflated list row. get either inflates a new row and stores the holder
 * in its tag, or recovers the holder from a recycled row, and it always stamps the holder with the
 * current position. getView looks up each child id once and caches it. The setters return this so
 * calls can be chained inside an adapter's convert.
 */
package com.garnetia.imsdk.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.util.image.GlideUtil;

/**
 * 列表行的视图缓存; tag 为当前绑定的行号, 异步结果回来时用它判断该行是否已被复用
 */
public class ViewHolder {
    /**
     * The cache can be kept per holder because each holder belongs to exactly one inflated row
     * view.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private String tag;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The holder is stored as the row's tag so get can find it again when the row is recycled.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled convertView is assumed to carry a ViewHolder tag, which is true for rows this
        // class inflated. For example, a row first bound at position 7 gets tag "7"; when it is
        // reused for position 12 the tag becomes "12", and a late async result for "7" can tell
        // the row has moved on.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        holder.tag = String.valueOf(position);
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public String getTag() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setVisibility(int viewId, boolean visible) {
        return setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public ViewHolder setBackground(int viewId, int colorRes) {
        // Despite the name, the argument is a color resource resolved to a color value, not a
        // drawable.
        getView(viewId).setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setImageView(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBitmap(int viewId, int resId) {
        // Same as setImageView with a resource id.
        return setImageView(viewId, resId);
    }

    /** 有地址时加载网络图片, 否则(或失败时)显示 defaultRes */
    public ViewHolder setImageView(int viewId, String url, int defaultRes) {
        ImageView view = getView(viewId);
        // An empty or null URL shows the default image right away and starts no GlideUtil load.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
        } else {
            GlideUtil.setImageView(context, url, view, defaultRes);
        }
        return this;
    }

    /** 头像: key 为账号, 头像变化后按账号重新加载 */
    public ViewHolder setImageView(int viewId, String url, int defaultRes, String key) {
        ImageView view = getView(viewId);
        // When the URL is empty, the key is not used either; only a non-empty URL is passed to
        // GlideUtil.setProfileImage together with the key.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
        } else {
            GlideUtil.setProfileImage(context, url, view, defaultRes, key);
        }
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
