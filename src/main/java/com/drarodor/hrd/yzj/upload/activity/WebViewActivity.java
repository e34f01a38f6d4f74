/*
 * Activity that only inflates the activity_web_view layout on top of BaseActivity's onCreate.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.os.Bundle;

import com.drarodor.hrd.yzj.R;

public class WebViewActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }
}
