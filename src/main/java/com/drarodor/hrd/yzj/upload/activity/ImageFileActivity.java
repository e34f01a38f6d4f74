/*
 * Shows a grid filled by ImageFileAdapter under the photo title. It adds itself to the shared
 * ActivityStack list so that cancel can clear the shared SelectedImages selection and then finish
 * every activity in that list. The back key instead opens MainActivity and closes only this
 * screen.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.upload.adapter.ImageFileAdapter;
import com.drarodor.hrd.yzj.util.ActivityStack;
import com.drarodor.hrd.yzj.util.SelectedImages;

public class ImageFileActivity extends BaseActivity {
    private ImageFileAdapter adapter;
    private Button cancelButton;
    private Context context;

    /**
     * finish all activities
     */
    public void finishAll() {
        // Finishes each non-null entry in the shared list; the list itself is not changed here.
        for (int i = 0; i < ActivityStack.mActivities.size(); i++) {
            if (ActivityStack.mActivities.get(i) != null) {
                ActivityStack.mActivities.get(i).finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.plugin_camera_image_file);

        // Without this registration, finishAll from cancel would not reach this screen.
        ActivityStack.mActivities.add(this);

        this.context = this;

        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(new CancelListener());
        GridView fileGridView = (GridView) this.findViewById(R.id.fileGridView);
        TextView pageTitle = (TextView) findViewById(R.id.headerTitle);
        pageTitle.setText(this.getResources().getString(R.string.photo));
        adapter = new ImageFileAdapter(this);
        fileGridView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity rather than the previous screen, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class CancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The selection is cleared first, so it is already empty when the screens close.
            SelectedImages.images.clear();
            finishAll();
        }
    }
}
