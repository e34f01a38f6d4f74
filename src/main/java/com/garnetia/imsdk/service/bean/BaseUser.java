/*
 * Holds one user's account and profile data as a serializable bean. Its fields are protected so
 * that subclasses such as DemographicUser can read them directly. Getters on the date fields carry
 * fastjson format annotations: birthday is written as a plain date, and the login, modify and
 * register times are written as full timestamps. Only getDisplayName has logic, picking a name by
 * a fixed order of fallbacks.
 */
package com.garnetia.imsdk.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class BaseUser implements Serializable {
	protected String userName;

	protected String legalName;

	protected String displayName;

	protected Long herenId;

	protected String gender;

	protected String imageUrl;

	protected String imageUrl60;

	protected String imageUrl100;

	protected String password;

	/**
	 * An explicit value means Java serialization uses this number instead of computing one from
	 * the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	protected Date birthday;

	protected String idCard;

	protected String sysCode;

	protected String tokenId;

	protected String cellphone;

	protected String userType;

	protected Date registerTime;

	protected String userStatus;

	protected Date lastLoginTime;

	protected Date modifyTime;

	/**
	 * Unlike the other fields this one is private, so subclasses must go through getIsFriend and
	 * setIsFriend to reach it.
	 */
	private String isFriend;

	public BaseUser() {
		super();
	}

	/**
	 * fastjson writes the birthday as day only, for example 1990-05-01, with no time part.
	 */
	@JSONField(format = "yyyy-MM-dd")
	public Date getBirthday() {
		return this.birthday;
	}

	public String getCellphone() {
		return this.cellphone;
	}

	/**
	 * Returns the first name that is neither null nor empty, checked in the order displayName,
	 * legalName, userName, and falls back to herenId as text. Example: with displayName "" and
	 * legalName "Li Wei", the result is "Li Wei". The setters never change this order.
	 */
	public String getDisplayName() {
		if (displayName != null && displayName.length() > 0) {
			return displayName;
		} else if (legalName != null && legalName.length() > 0) {
			return legalName;
		} else if (this.userName != null && this.userName.length() > 0) {
			return this.userName;
		} else {
			// String concatenation turns a null herenId into the text "null" rather than an empty
			// string or an exception.
			return "" + herenId;
		}
	}

	public String getGender() {
		return this.gender;
	}

	public Long getHerenId() {
		return this.herenId;
	}

	public String getIdCard() {
		return this.idCard;
	}


	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getImageUrl100() {
		return this.imageUrl100;

	}

	public String getImageUrl60() {
		return this.imageUrl60;
	}

	public String getIsFriend() {
		return isFriend;
	}

	/**
	 * Last login, modify and register times all use the same second-precision pattern, for example
	 * 2020-01-02 13:45:00.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	public Date getLastLoginTime() {
		return this.lastLoginTime;
	}

	public String getLegalName() {
		return this.legalName;
	}

	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	public Date getModifyTime() {
		return this.modifyTime;
	}

	public String getPassword() {
		return this.password;
	}

	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	public Date getRegisterTime() {
		return this.registerTime;
	}

	public String getSysCode() {
		return this.sysCode;
	}

	public String getTokenId() {
		return this.tokenId;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getUserStatus() {
		return this.userStatus;
	}

	public String getUserType() {
		return this.userType;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHerenId(Long herenId) {
		this.herenId = herenId;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageUrl100(String imageUrl100) {
		this.imageUrl100 = imageUrl100;
	}

	public void setImageUrl60(String imageUrl60) {
		this.imageUrl60 = imageUrl60;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRegisterTime(Date registerTime) {
		this.registerTime = registerTime;
	}

	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
