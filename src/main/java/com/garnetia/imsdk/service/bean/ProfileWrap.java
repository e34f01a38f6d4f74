/*
 * Pairs an account identifier with a list of TagInfo tag-and-value items for that account. The
 * fields are package-private, so code in this package can also read them without the accessors.
 */
package com.garnetia.imsdk.service.bean;

import java.util.List;

public class ProfileWrap {
	String From_Account;
	List<TagInfo> ProfileItem;

	public ProfileWrap() {
		super();
	}

	public String getFrom_Account() {
		return From_Account;
	}

	public List<TagInfo> getProfileItem() {
		return ProfileItem;
	}

	public void setFrom_Account(String from_Account) {
		this.From_Account = from_Account;
	}

	public void setProfileItem(List<TagInfo> profileItem) {
		ProfileItem = profileItem;
	}
}
