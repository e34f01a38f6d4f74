/*
 * A mutable holder for one popup entry: a label, a drawable resource id and a tag of any enum
 * type. TitlePopup builds a row from the label and image and passes the whole entity back to its
 * click listener.
 */
package com.garnetia.imsdk.ui.widget.popup;

public class ItemPopupEntity {
	Enum	type;
	private String buttonName;
	private int buttonImage;

	public ItemPopupEntity(Enum type,String buttonName,int buttonImage) {
		this.type = type;
		this.buttonImage = buttonImage;
		this.buttonName = buttonName;
	}

	public int getButtonImage() {
		return buttonImage;
	}

	public String getButtonName() {
		return buttonName;
	}

	public Enum getType() {
		return type;
	}

	public void setButtonImage(int buttonImage) {
		this.buttonImage = buttonImage;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public void setType(Enum type) {
		this.type = type;
	}

}
