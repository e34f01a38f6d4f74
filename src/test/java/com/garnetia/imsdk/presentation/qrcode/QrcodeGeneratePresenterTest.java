/*
 * Points the SDK at the local back end, stores a card-page address prefix in shared preferences,
 * and signs in through MBIMSdk.initSDK. QrcodeGeneratePresenter then draws a QR bitmap into the
 * view, and ZXing decodes its pixels to check the encoded text. getUserInfo afterwards delivers
 * DoctorInfo to the view. The fields qr, info and signedIn carry the callback results to the
 * test's checks and waits.
 */
package com.garnetia.imsdk.presentation.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.bean.DoctorInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The doctor's QR card: it reads back as the doctor's card page, and the card's details come from the directory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeGeneratePresenterTest {
    Bitmap qr;
    DoctorInfo info;
    Object signedIn;

    @Test
    public void theCodeHoldsTheDoctorsCardAddress() throws Exception {
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
        // The stored value is the prefix of the card address. The expected text is this prefix
        // followed by 10001, the id passed to creatQR, so the presenter appends the id.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit()
                .putString("im_doctor", "http://cards.test/cardInfo.htm?userType=2&herenId=").commit();
        // Selects the formal environment with organization code H001 before the SDK is
        // initialized.
        ChatHelper.configureSdk(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, "H001");
        MBIMSdk.getInstance().initSDK("10001", new MBIMListener() {
            // Any non-null object marks the sign-in as finished; its content is not checked.
            public void OnSuccess(Object object) {
                signedIn = object;
            }

            public void OnFailed(int code, String msg) {
            }
        });
        QrcodeGeneratePresenter presenter = new QrcodeGeneratePresenter(new QrcodeGenerateView() {
            public void showQrcode(Bitmap bitmap) {
                qr = bitmap;
            }

            public void showDoctorInfo(DoctorInfo doctorInfo) {
                info = doctorInfo;
            }
        });
        // The QR is only created after sign-in has completed.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return signedIn != null;
            }
        });
        // qr is read right after this call with no wait, so showQrcode must have run before
        // creatQR returns.
        presenter.creatQR("10001", RuntimeEnvironment.getApplication());
        // One ARGB int per pixel, read row by row with the width as stride, which is the layout
        // RGBLuminanceSource takes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white, and MultiFormatReader finds
        // and decodes the code.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://cards.test/cardInfo.htm?userType=2&herenId=10001", text);
        presenter.getUserInfo();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return info != null;
            }
        });
        // The department name comes from the directory through the back end, not from the QR text.
        assertEquals("心内科", info.getDepartmentName());
    }
}
