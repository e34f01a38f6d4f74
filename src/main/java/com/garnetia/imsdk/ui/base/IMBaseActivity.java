/*
 * Activities that extend this class are built in a fixed order: onCreate calls loadActivityLayout,
 * findId, addOnListener and processDatas. setContentView is overridden to place the subclass
 * layout inside a shared base layout and to bind the title bar, notice bar and close views. For
 * this reason, loadActivityLayout must call setContentView before any of the title setters are
 * used. The class also keeps a lazily created loading dialog and one pending permission listener,
 * which onRequestPermissionsResult resolves.
 */
package com.garnetia.imsdk.ui.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * IM 界面基类: 标题栏(返回、标题、右侧文字或图标、关闭)、提示条、加载框和运行时权限;
 * 子类依次实现 loadActivityLayout、findId、addOnListener、processDatas
 */
public abstract class IMBaseActivity extends FragmentActivity {
    /**
     * Request code for permission requests made by requestRunPermission; results that come back
     * with any other code are ignored.
     */
    private static final int PERMISSION_REQUEST = 0x1001;
    protected RelativeLayout rl_back_icon;
    protected TextView tv_back;
    protected TextView tv_title;
    protected TextView tv_right;
    protected ImageView iv_right;
    protected TextView tv_close;
    protected View rl_net_notice;
    private View titleBar;
    private TextView tv_notice;
    private ProgressDialog loadingDialog;
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run first. The subclass calls setContentView here, and findId and the title
        // setters depend on the views it binds.
        loadActivityLayout();
        findId();
        addOnListener();
        processDatas();
    }

    /** 子类布局放在标题栏下面 */
    @Override
    public void setContentView(int layoutResID) {
        // The base layout is inflated first. The subclass layout is then attached to
        // im_base_content (attachToRoot true), so the activity's findViewById can still reach the
        // subclass's views.
        super.setContentView(R.layout.activity_im_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.im_base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        titleBar = findViewById(R.id.im_base_title_bar);
        rl_back_icon = (RelativeLayout) titleBar.findViewById(R.id.rl_back_icon);
        tv_back = (TextView) titleBar.findViewById(R.id.tv_back);
        tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
        tv_right = (TextView) titleBar.findViewById(R.id.tv_right);
        iv_right = (ImageView) titleBar.findViewById(R.id.iv_right);
        tv_close = (TextView) titleBar.findViewById(R.id.tv_close);
        rl_net_notice = findViewById(R.id.rl_net_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        // Back finishes only this activity. Close instead calls finishAllActivity on the
        // ActivityPageManager singleton.
        rl_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPageManager.getInstance().finishAllActivity();
            }
        });
    }

    protected abstract void loadActivityLayout();

    protected abstract void findId();

    protected abstract void addOnListener();

    protected abstract void processDatas();

    /**
     * All title and notice setters use fields that setContentView assigns; calling them earlier
     * throws NullPointerException.
     */
    public void setTitleBarIsShow(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShownTitle(String title) {
        tv_title.setText(title);
    }

    public void setShownTitle(int resId) {
        tv_title.setText(resId);
    }

    /**
     * Setting text also makes the right text visible, so callers do not need a separate visibility
     * call.
     */
    public void setRightText(String text) {
        tv_right.setText(text);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(getString(resId));
    }

    public void setRightImage(int resId) {
        iv_right.setImageResource(resId);
        iv_right.setVisibility(View.VISIBLE);
    }

    public void setBackTvText(String text) {
        tv_back.setText(text);
    }

    /** 内容区背景色(颜色资源) */
    public void setBaseBackgroundColor(int colorRes) {
        // Passes a color resource id as a background resource. The id is not resolved to a color
        // value.
        findViewById(R.id.im_base_content).setBackgroundResource(colorRes);
    }

    public void setRightTextVisibility(boolean visible) {
        tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightImageVisibility(boolean visible) {
        iv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackIconVisibility(boolean visible) {
        rl_back_icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCloseTextVisibility(boolean visible) {
        tv_close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 标题栏下的提示条 */
    public void setNoticeMessage(String message) {
        // Shows the bar as well as setting its text. hideNoticeMessage only hides the bar and
        // keeps the last text.
        tv_notice.setText(message);
        rl_net_notice.setVisibility(View.VISIBLE);
    }

    public void hideNoticeMessage() {
        rl_net_notice.setVisibility(View.GONE);
    }

    public void showLoadingDialog() {
        // The dialog is built once and reused, and it cannot be dismissed by touching outside it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Showing is skipped while the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so onDestroy can call
        // it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 申请运行时权限, 全部已授予时直接回调 onGranted */
    public void requestRunPermission(String[] permissions, PermissionListener listener) {
        // Only one listener is kept. A second request before the first result arrives replaces it,
        // and the older caller is never called back.
        permissionListener = listener;
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        // Only ungranted permissions are requested. For example, if CAMERA and RECORD_AUDIO are
        // asked for and CAMERA is already granted, only RECORD_AUDIO is requested; if both are
        // granted, onGranted runs at once and no system dialog appears.
        if (needed.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or arriving when no listener was set, are passed only
        // to super.
        if (requestCode != PERMISSION_REQUEST || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // grantResults matches permissions by index. Every entry that was not granted is
            // collected and passed to onDenied in one call.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the activity is removed from ActivityPageManager before
        // super.onDestroy. This matches the addActivity call that subclasses make in
        // loadActivityLayout.
        cancelLoadingDialog();
        ActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
