/*
 * Keeps one shared instance that splits a list of buttons into pages of eight. initData stores the
 * caller's list by reference and appends subList views of it to buttonjiLists; clearData empties
 * both, which also empties the caller's list.
 */
package com.garnetia.imsdk.ui.widget.button;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtonListUtil {
    private static ButtonListUtil mButtonListUtil;
    private int pageSize = 8;
    private HashMap<String, String> buttonMap = new HashMap<>();
    private List<ButtonEntity> buttonjis = new ArrayList<>();
    public List<List<ButtonEntity>> buttonjiLists = new ArrayList<>();
    private HashMap<Integer, Bitmap> buttonjiBitMap = new HashMap<>();

    private ButtonListUtil() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ButtonListUtil getInstace() {
        if (mButtonListUtil == null) {
            mButtonListUtil = new ButtonListUtil();
        }
        return mButtonListUtil;
    }

    public void clearData() {
        if (buttonjis != null) {
            buttonjis.clear();
        }
        if (buttonjiLists != null) {
            buttonjiLists.clear();
        }
    }

    public int getDataSize() {
        return buttonjis != null ? buttonjis.size() : 0;
    }

    // Splits the buttons into pages of pageSize entries each
    public void initData(List<ButtonEntity> buttonjis) {
        if (buttonjis != null) {
            this.buttonjis = buttonjis;
            // Rounds up, e.g. 17 buttons give ceil(2.125) = 3 pages.
            int pages = (int) Math.ceil(this.buttonjis.size() / (double) pageSize);
            for (int i = 0; i < pages; i++) {
                int start = i * pageSize;
                int end = start + pageSize;
                // Clamps the last page, e.g. page 2 of 17 buttons runs from 16 to 17, not to 24.
                end = (end > this.buttonjis.size()) ? this.buttonjis.size() : end;
                List<ButtonEntity> buttonjis1 = buttonjis.subList(start, end);
                // Appends without clearing first, so call clearData before reloading or the old
                // pages stay.
                buttonjiLists.add(buttonjis1);
            }
        }
    }

}
