/*
 * Callbacks for a generated QR image and the user's doctor details.
 */
package com.garnetia.imsdk.presentation.qrcode;

import android.graphics.Bitmap;

import com.garnetia.imsdk.service.bean.DoctorInfo;

public interface QrcodeGenerateView {
    void showQrcode(Bitmap bitmap);
    void showDoctorInfo(DoctorInfo doctorInfo);
}
