/*
 * One process-wide static list holding the images picked for upload.
 */
package com.drarodor.hrd.yzj.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 选好待上传的图片
 */
public class SelectedImages {
    public static final List<ImageItem> images = new ArrayList<>();
}
