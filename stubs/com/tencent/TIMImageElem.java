/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The original, thumb and large image once the message is sent; one file on the service stands for all three. */
    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    TIMElem copyForDelivery() {
        if (imageList.isEmpty()) {
            byte[] bytes = IMServer.readFile(path);
            String uuid = IMServer.upload(bytes);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            for (TIMImageType t : TIMImageType.values()) {
                imageList.add(new TIMImage(t, uuid, bytes.length, Math.max(options.outWidth, 0),
                        Math.max(options.outHeight, 0)));
            }
        }
        TIMImageElem copy = new TIMImageElem();
        copy.imageList.addAll(imageList);
        return copy;
    }
}
