/*
 * List adapter over the photo folders read by AlbumHelper; each row shows the folder's first image
 * as its cover, with the folder name and image count. The folders are loaded once in the
 * constructor through the shared AlbumHelper instance, reusing its cached list if one was read
 * before. Tapping any row opens AlbumActivity.
 */
package com.drarodor.hrd.yzj.upload.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.upload.activity.AlbumActivity;
import com.drarodor.hrd.yzj.util.AlbumFolder;
import com.drarodor.hrd.yzj.util.AlbumHelper;

import java.io.File;
import java.util.List;

/**
 * 相册文件夹列表: 封面、名称和张数, 点开进入选图
 */
public class ImageFileAdapter extends BaseAdapter {
    private final Context context;
    private final List<AlbumFolder> folders;

    public ImageFileAdapter(Context context) {
        this.context = context;
        // AlbumHelper needs a context before getFolders queries MediaStore. Passing the
        // application context keeps this adapter's context out of the singleton.
        AlbumHelper.getInstance().init(context.getApplicationContext());
        // Passing false reuses folders already read, and this adapter keeps the list it gets here.
        // Photos added later won't appear in it, even if getFolders(true) is called elsewhere.
        this.folders = AlbumHelper.getInstance().getFolders(false);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plugin_camera_select_folder, parent, false);
        }
        AlbumFolder folder = folders.get(position);
        // Folders built by AlbumHelper always have at least one image, because a folder is created
        // only when its first image is added. With the query's newest-first order, index 0 is the
        // most recently added photo.
        Glide.with(context).load(new File(folder.images.get(0).imagePath)).centerCrop()
                .into((ImageView) convertView.findViewById(R.id.file_image));
        ((TextView) convertView.findViewById(R.id.name)).setText(folder.name);
        ((TextView) convertView.findViewById(R.id.filenum)).setText(String.valueOf(folder.images.size()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AlbumActivity.class));
            }
        });
        return convertView;
    }
}
