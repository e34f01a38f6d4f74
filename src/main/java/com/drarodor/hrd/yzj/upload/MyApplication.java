/*
 * Application subclass that, on process creation, initializes the IM SDK and routes its
 * chat-function clicks to ChatHelper.openChatFunction, then stores itself in a static field for
 * global access.
 */
package com.drarodor.hrd.yzj.upload;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.garnetia.imsdk.MBIMChatListener;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;

public class MyApplication extends MultiDexApplication {
	private static MyApplication instance;
	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}
	
	
	private void initImSdk() {
		IMApplication.getInstance().initAppData(getApplicationContext());
		IMApplication.getInstance().setListener(new MBIMChatListener() {
            @Override
            public void onClick(Context context, Enum chatFunction, Object data,
                                MBIMListener listener) {
            	// Any enum that is not an MBIMChatFunction makes this cast throw
            	// ClassCastException.
            	ChatHelper.openChatFunction((EnumDefineConfig.MBIMChatFunction)chatFunction, context, data, listener);
            }
        });
	}
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initImSdk();
		// Set only after initImSdk returns, so getInstance or getContext called during SDK
		// initialization return null.
		instance = this;
	}
}
