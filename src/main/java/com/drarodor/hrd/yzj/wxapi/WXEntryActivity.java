/*
 * Shares a plain-text message built from the title, desc and link extras through the system
 * chooser. It then finishes at once, so the activity shows no screen of its own.
 */
package com.drarodor.hrd.yzj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 分享(标题、描述、链接): 交给系统分享, 可选微信等应用
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String title = in.getStringExtra("title");
        // The parts are joined by newlines, and an absent extra appears as the text "null" through
        // string concatenation.
        String text = title + "\n" + in.getStringExtra("desc") + "\n" + in.getStringExtra("link");
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "分享到"));
        finish();
    }
}
