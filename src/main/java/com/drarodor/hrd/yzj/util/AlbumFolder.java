/*
 * Folder name plus its images, which AlbumHelper fills in newest-first order.
 */
package com.drarodor.hrd.yzj.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个文件夹及其图片
 */
public class AlbumFolder {
    public String name;
    public final List<ImageItem> images = new ArrayList<>();
}
