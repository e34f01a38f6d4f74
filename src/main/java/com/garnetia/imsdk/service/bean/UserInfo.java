/*
 * Holds the signed-in user's id, display name, user type, signature string, face image URL and a
 * decoded face bitmap. getInstance keeps one shared object, so values set in one place are seen by
 * every later caller of getInstance.
 */
package com.garnetia.imsdk.service.bean;

import android.graphics.Bitmap;

public class UserInfo {

	private String id;
	private String displayName;
	private String userType;
	private String userSig;
    private String faceUrl;
	/**
	 * The bitmap is stored separately from faceUrl, and setting one does not update the other.
	 */
	private Bitmap faceBitmap;// 头像图片
	private static UserInfo ourInstance = null;

	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call. Only the setters change its fields.
	 */
	public static UserInfo getInstance() {
		if (ourInstance == null) {
			ourInstance = new UserInfo();
		}

		return ourInstance;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Bitmap getFaceBitmap() {
		return faceBitmap;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

    public String getId() {
        return id;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getUserType() {
        return userType;
    }

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFaceBitmap(Bitmap faceBitmap) {
		this.faceBitmap = faceBitmap;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
