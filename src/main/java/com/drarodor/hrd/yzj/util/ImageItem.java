/*
 * Serializable record of an image's id, file path and thumbnail path, all public fields that stay
 * null until set.
 */
package com.drarodor.hrd.yzj.util;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
