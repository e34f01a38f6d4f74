/*
 * FragmentActivity base that clears all JPush notifications each time a subclass resumes.
 */
package com.drarodor.hrd.yzj.upload.activity;

import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

public class BaseActivity extends FragmentActivity{

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.clearAllNotifications(this);
	}
}
