/*
 * Grid adapter over a list of ImageItems, where each cell shows a centre-cropped Glide thumbnail
 * with a toggle and a marker button. Whether a cell is checked comes from the selected list passed
 * in, tested with contains. The caller owns that list and must keep it current. The toggle only
 * reports clicks to OnItemCheckListener, which decides whether to add or remove the item and how
 * to update the marker.
 */
package com.drarodor.hrd.yzj.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.util.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册网格: 每张图片带选中开关
 */
public class AlbumGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ImageItem> items;
    /**
     * Shared with the caller and never modified here. contains relies on ImageItem.equals, which
     * is identity because ImageItem does not override it.
     */
    private final List<ImageItem> selected;
    private OnItemCheckListener onItemCheckListener;

    public interface OnItemCheckListener {
        void onItemCheck(ToggleButton toggleButton, int position, boolean isChecked, Button tvCheck);
    }

    public AlbumGridAdapter(Context context, ArrayList<ImageItem> items, List<ImageItem> selected) {
        this.context = context;
        this.items = items;
        this.selected = selected;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so every piece of view state below is reset for
        // the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_imageview, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final Button chosen = (Button) convertView.findViewById(R.id.choosedbt);
        Glide.with(context).load(new File(items.get(position).imagePath)).centerCrop().into(imageView);
        boolean isSelected = selected.contains(items.get(position));
        toggleButton.setChecked(isSelected);
        chosen.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    // isChecked already reflects the toggle's new state when onClick runs, so the
                    // listener gets the value after the click. The cell's marker button is passed
                    // along so the listener can show or hide it.
                    onItemCheckListener.onItemCheck(toggleButton, position, toggleButton.isChecked(), chosen);
                }
            }
        });
        return convertView;
    }
}
