/*
 * Builds a QR code image for a Heren user and loads the signed-in user's department, hospital and
 * title for display. creatQR combines a rounded copy of any cached avatar with content chosen by
 * the current user type, writes the image to a cache file, and decodes it back for the view. The
 * three bitmaps stay in fields until recycleBitmap releases them.
 */
package com.garnetia.imsdk.presentation.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.BasePresenter;
import com.garnetia.imsdk.service.CommonHttpService;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.bean.DoctorInfo;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.garnetia.imsdk.util.image.BitmapUtils;
import com.garnetia.imsdk.util.image.GlideUtil;
import com.garnetia.imsdk.util.image.QRCodeUtil;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class QrcodeGeneratePresenter extends BasePresenter {
    private QrcodeGenerateView view;

    public QrcodeGeneratePresenter(QrcodeGenerateView view) {
        this.view = view;
    }

    /**
     * tempBitmap is the cached avatar, roundBit its rounded copy and finalBitmap the decoded QR
     * image; recycleBitmap frees all three.
     */
    private Bitmap tempBitmap;
    private Bitmap roundBit;

    private Bitmap finalBitmap;

    /**
     * tempBitmap is reset first, so a user with no cached avatar does not reuse the previous one.
     * A timestamped cache path keeps each call from overwriting the last file.
     */
    public void creatQR(String herenId, Context context) {
        tempBitmap = null;
        String tencentId = AccountManager.HerenToTecentAccount(herenId);
        if (GlideUtil.isExsitAvatar(tencentId)) {
            tempBitmap = GlideUtil.getBitmapByTencentId(tencentId);
        }
        roundBit = BitmapUtils.makeRoundCorner(tempBitmap);
        String path = FileUtil.getCacheFilePath("qr_" + System.currentTimeMillis());
        String url = "";
        String userType = UserInfo.getInstance().getUserType();
        // User type "1" takes the patient profile URL and "2" the doctor one. Any other type
        // leaves url empty, so the content is the bare herenId. For example, a prefix "P" and
        // herenId "42" give "P42".
        if ("1".equals(userType)) {
            url = IMApplication.getInstance().getSdkConfig().getUrlConfig().getPatient_profile_url();
        } else if ("2".equals(userType)) {
            url = IMApplication.getInstance().getSdkConfig().getUrlConfig().getDoctor_profile_url();
        }
        String content = !TextUtils.isEmpty(url) ? url + herenId : herenId;
        // The code is drawn at 500 by 500 pixels. The view is only called when createQRImage
        // reports success; otherwise the view gets no callback.
        if (QRCodeUtil.createQRImage(content, 500, 500, roundBit, path)) {
            finalBitmap = BitmapFactory.decodeFile(path);
            view.showQrcode(finalBitmap);
        }
    }

    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File extFile = context.getExternalFilesDir(null);
            if (extFile != null) {
                return extFile.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The signed-in user's IM id is converted back to a Heren id to request their details. On code
     * "0", department, hospital and title names are copied into a DoctorInfo for the view.
     */
    public void getUserInfo() {
        String herenId = AccountManager.TencentToHerenAccount(UserInfo.getInstance().getId());
        Map<String, Object> map = new HashMap<>();
        map.put("herenId", herenId);
        CommonHttpService.getInstance().getUserInfo(map, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                String code = response.getString("code");
                if ("0".equals(code)) {
                    JSONObject data = response.getJSONObject("data");
                    DoctorInfo doctorInfo = new DoctorInfo();
                    doctorInfo.setDepartmentName(data.getString("departmentName"));
                    doctorInfo.setHospitalName(data.getString("hospitalName"));
                    doctorInfo.setTitleName(data.getString("titleName"));
                    view.showDoctorInfo(doctorInfo);
                }

            }
        });

    }

    /**
     * Call this once the view no longer displays the QR image, because finalBitmap is the same
     * object passed to showQrcode.
     */
    public void recycleBitmap() {
        BitmapUtils.recycleBitmapAndGc(tempBitmap, roundBit, finalBitmap);
    }
}
