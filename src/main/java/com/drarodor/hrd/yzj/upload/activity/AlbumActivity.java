/*
 * Shows every image from the device albums in a grid where the user picks images, up to
 * ActivityStack.mMaxNumber. The picks are kept in the static SelectedImages.images list, which the
 * grid adapter, the preview screen and the finish result all read. onCreate adds this activity to
 * ActivityStack.mActivities and registers a broadcast receiver that redraws the grid. It then
 * loads the folders through AlbumHelper and flattens their images into one list before wiring the
 * listeners and setting the button state. Back, finish and the back key close every activity in
 * the stack. Cancel empties the selection before calling ActivityStack.finishActivities.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.upload.adapter.AlbumGridAdapter;
import com.drarodor.hrd.yzj.util.ActivityStack;
import com.drarodor.hrd.yzj.util.AlbumFolder;
import com.drarodor.hrd.yzj.util.AlbumHelper;
import com.drarodor.hrd.yzj.util.ImageItem;
import com.drarodor.hrd.yzj.util.SelectedImages;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {


    /**
     * Static, so it outlives this activity; every onCreate decodes it again from the drawable.
     */
    public static Bitmap noPicturesBitmap;
    /**
     * Filled by initViews from AlbumHelper.getFolders(false); the grid shows a flattened copy of
     * the folders' images, not the folders themselves.
     */
    public static List<AlbumFolder> albumFolders;
    private GridView gridView;
    private AlbumGridAdapter gridAdapter;
    private AlbumHelper albumHelper;
    private Button backButton, finishButton, previewButton, cancelButton;
    private Context context;
    /**
     * All folders' images in folder order; a grid position is an index into this list, which is
     * how onItemCheck maps a tapped cell to its ImageItem.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * The launching intent, reused both as the result passed to setResult and, with its class
     * changed, to start GalleryActivity.
     */
    private Intent intent;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        // Registering here lets finishAllActivities close this screen together with the rest of
        // the picker flow.
        ActivityStack.mActivities.add(this);
        this.context = this;

        // The receiver only calls notifyDataSetChanged, so any broadcast with this action makes
        // the grid redraw from the current shared selection.
        IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
        this.registerReceiver(refreshReceiver, intentFilter);

        // 初始化视图
        AlbumActivity.noPicturesBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.plugin_camera_no_pictures);
        // Order matters: initViews creates gridAdapter and finishButton, which initListeners and
        // updateButtons dereference.
        this.initViews();
        this.initListeners();
        this.updateButtons();
    }


    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AlbumActivity.this.gridAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Returns true only when the image was already selected; it then removes it and rewrites the
     * count label. With a limit of 9 and 9 picked, tapping a picked image gives "(8/9)" and true,
     * while tapping an unpicked one gives false and the caller shows the limit toast.
     */
    private boolean removeSelected(ImageItem image) {
        boolean result = false;

        if (SelectedImages.images.contains(image)) {
            SelectedImages.images.remove(image);
            AlbumActivity.this.finishButton
                    .setText(AlbumActivity.this.getString(R.string.finish) + "("
                            + SelectedImages.images.size() + "/" + ActivityStack.mMaxNumber
                            + ")");
            result = true;
        }

        return result;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.albumHelper = AlbumHelper.getInstance();
        this.albumHelper.init(this.getApplicationContext());
        AlbumActivity.albumFolders = this.albumHelper.getFolders(false);

        this.imageItems = new ArrayList<>();
        // With folders of 3 and 5 images, the grid gets 8 positions; positions 0 to 2 come from
        // the first folder.
        for (int i = 0; i < AlbumActivity.albumFolders.size(); i++) {
            this.imageItems.addAll(AlbumActivity.albumFolders.get(i).images);
        }

        this.backButton = (Button) this.findViewById(R.id.back);
        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(new CancelClickListener());
        this.backButton.setOnClickListener(new BackClickListener());
        this.previewButton = (Button) this.findViewById(R.id.preview);
        this.previewButton.setOnClickListener(new PreviewClickListener());
        this.intent = this.getIntent();
        this.intent.getExtras();

        this.gridView = (GridView) this.findViewById(R.id.myGrid);
        // The adapter gets the shared SelectedImages.images list itself, so changes made anywhere
        // show after the next notifyDataSetChanged.
        this.gridAdapter = new AlbumGridAdapter(this, this.imageItems, SelectedImages.images);
        this.gridView.setAdapter(this.gridAdapter);
        this.emptyView = (TextView) this.findViewById(R.id.myText);
        this.gridView.setEmptyView(this.emptyView);
        this.finishButton = (Button) this.findViewById(R.id.ok_button);
        // Label format: with 2 picked and a limit of 9 it reads the finish string followed by
        // "(2/9)".
        this.finishButton.setText(this.getString(R.string.finish) + "(" + SelectedImages.images.size() + "/" + ActivityStack.mMaxNumber + ")");
    }

    /**
     * 监听事件
     */
    private void initListeners() {
        // 选中
        this.gridAdapter.setOnItemCheckListener(new AlbumGridAdapter.OnItemCheckListener() {

            @Override
            public void onItemCheck(ToggleButton toggleButton,
                          int position, boolean isChecked, Button tvCheck) {

                // At or above the limit, every tap first unchecks the toggle and hides the mark. A
                // tap on an already selected image then deselects it; any other tap only shows the
                // toast. updateButtons is not called on this branch.
                if (SelectedImages.images.size() >= ActivityStack.mMaxNumber) {
                    toggleButton.setChecked(false);
                    tvCheck.setVisibility(View.GONE);

                    if (!AlbumActivity.this.removeSelected(AlbumActivity.this.imageItems.get(position))) {
                        Toast.makeText(AlbumActivity.this,
                                AlbumActivity.this.getString(R.string.only_choose_num), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // Below the limit, the new checked state alone decides whether the image is
                    // added or removed.
                    if (isChecked) {
                        tvCheck.setVisibility(View.VISIBLE);
                        SelectedImages.images.add(AlbumActivity.this.imageItems.get(position));
                        AlbumActivity.this.finishButton
                                .setText(AlbumActivity.this.getString(R.string.finish) + "(" + SelectedImages.images.size() + "/" + ActivityStack.mMaxNumber + ")");
                    } else {
                        SelectedImages.images.remove(AlbumActivity.this.imageItems.get(position));
                        tvCheck.setVisibility(View.GONE);
                        AlbumActivity.this.finishButton
                                .setText(AlbumActivity.this.getString(R.string.finish) + "(" + SelectedImages.images.size() + "/" + ActivityStack.mMaxNumber + ")");
                    }
                    AlbumActivity.this.updateButtons();
                }

            }
        });

        this.finishButton.setOnClickListener(new OkClickListener());
    }

    /**
     * Calls finish on each non-null entry; the entries stay in ActivityStack.mActivities.
     */
    public void finishAllActivities() {
        for (int i = 0; i < ActivityStack.mActivities.size(); i++) {
            if (null != ActivityStack.mActivities.get(i)) {
                ActivityStack.mActivities.get(i).finish();
            }
        }
    }

    /**
     * 监听返回时间
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every registered activity, not just this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAllActivities();
        }

        return false;
    }

    /**
     * 取消按钮点击事件监听
     */
    private class CancelClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // The selection is emptied first, so cancelling discards the picks instead of
            // returning them.
            SelectedImages.images.clear();
            ActivityStack.finishActivities();
        }
    }

    /**
     * 返回按钮点击事件监听
     */
    private class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            AlbumActivity.this.finishAllActivities();
        }
    }

    /**
     * 完成按钮的监听
     */
    private class OkClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Called before finish so the custom animation applies to the transition that finish
            // starts.
            AlbumActivity.this.overridePendingTransition(R.anim.activity_translate_in,
                    R.anim.activity_translate_out);
            // No selection is written into the intent; the picks stay in SelectedImages.images.
            AlbumActivity.this.setResult(RESULT_OK, AlbumActivity.this.intent);
            AlbumActivity.this.finishAllActivities();
        }
    }


    /**
     * 预览按钮的监听
     */
    private class PreviewClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (SelectedImages.images.size() > 0) {
                // Preview opens only when at least one image is picked; reusing this.intent
                // carries the launching extras along with "position".
                AlbumActivity.this.intent.putExtra("position", "1");
                AlbumActivity.this.intent.setClass(AlbumActivity.this, GalleryActivity.class);
                AlbumActivity.this.startActivity(AlbumActivity.this.intent);
            }
        }
    }

    /**
     * The label is always refreshed. With at least one pick, both buttons get the pressed look,
     * become clickable and get white text. With none, both become unclickable with the fixed
     * disabled color, so preview and finish do nothing.
     */
    public void updateButtons() {
        if (SelectedImages.images.size() > 0) {
            this.finishButton.setText(this.getString(R.string.finish) + "(" + SelectedImages.images.size() + "/" + ActivityStack.mMaxNumber + ")");
            this.previewButton.setPressed(true);
            this.finishButton.setPressed(true);
            this.previewButton.setClickable(true);
            this.finishButton.setClickable(true);
            this.finishButton.setTextColor(Color.WHITE);
            this.previewButton.setTextColor(Color.WHITE);
        } else {
            this.finishButton.setText(this.getString(R.string.finish) + "(" + SelectedImages.images.size() + "/" + ActivityStack.mMaxNumber + ")");
            this.previewButton.setPressed(false);
            this.previewButton.setClickable(false);
            this.finishButton.setPressed(false);
            this.finishButton.setClickable(false);
            this.finishButton.setTextColor(Color.parseColor("#E1E0DE"));
            this.previewButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }


    @Override
    protected void onRestart() {
        // The selection may have changed while another activity, such as GalleryActivity, was on
        // top, so the buttons are synced again.
        this.updateButtons();
        super.onRestart();
    }

}
