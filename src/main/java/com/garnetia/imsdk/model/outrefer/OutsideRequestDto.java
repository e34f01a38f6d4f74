/*
 * Adds two image URL strings, imgUr and smallImgUrl, to the common patient request, each kept
 * private behind a getter and setter.
 */
package com.garnetia.imsdk.model.outrefer;

public class OutsideRequestDto extends CommonRequestDto {
    public String getImgUr() {
        return imgUr;
    }

    public void setImgUr(String imgUr) {
        this.imgUr = imgUr;
    }

    private String imgUr;

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    private String smallImgUrl;
}
