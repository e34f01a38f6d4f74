/*
 * A single tag string paired with a value string, used as one profile item in ProfileWrap.
 */
package com.garnetia.imsdk.service.bean;

public class TagInfo {
	String Tag;
	String Value;

	public TagInfo() {
		super();
	}

	public String getTag() {
		return Tag;
	}

	public String getValue() {
		return Value;
	}

	public void setTag(String tag) {
		this.Tag = tag;
	}

	public void setValue(String value) {
		this.Value = value;
	}
}
