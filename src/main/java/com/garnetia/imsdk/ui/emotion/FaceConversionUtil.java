/*
 * Replaces bracketed emoticon codes in text with scaled image spans. The eagerly built singleton
 * lazily fills a map from code to drawable id using resources named "emoji_" plus the index in
 * EmoticonUtil.emoticonData. getExpressionString finds each bracketed token, looks it up and
 * attaches a span whose bitmap comes from a per-resource cache. Both maps are guarded by the
 * instance's own lock. recycleBitmap empties the bitmap cache, so the next use decodes again.
 */
package com.garnetia.imsdk.ui.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.garnetia.imsdk.util.chatview.EmoticonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文字中的表情代码(如 [微笑])换成表情图片; 第 i 个代码(EmoticonUtil)对应图片 emoji_i
 */
public class FaceConversionUtil {
    private static final FaceConversionUtil instance = new FaceConversionUtil();
    /**
     * Matches "[", one or more characters that are not brackets, then "]". In "[a[b]" only "[b]"
     * matches, and "[]" never matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private final Map<String, Integer> emojiMap = new HashMap<>();
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public static FaceConversionUtil getInstace() {
        return instance;
    }

    /** 读入表情代码与图片的对应 */
    public synchronized void getFileText(Context context) {
        // The map is filled only once. If no drawable was found on the first try it stays empty,
        // and the lookup is repeated on later calls.
        if (context == null || !emojiMap.isEmpty()) {
            return;
        }
        for (int i = 0; i < EmoticonUtil.emoticonData.length; i++) {
            int resId = context.getResources().getIdentifier("emoji_" + i, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name. Such codes are left out of
            // the map and remain plain text.
            if (resId != 0) {
                emojiMap.put(EmoticonUtil.emoticonData[i], resId);
            }
        }
    }

    /** 把文字中的表情代码换成图片 */
    public SpannableString getExpressionString(Context context, String text) {
        getFileText(context);
        // Null text is treated as an empty string, so the result is never null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            Integer resId;
            synchronized (this) {
                // Reads are done under the same lock that getFileText uses to fill the map.
                resId = emojiMap.get(matcher.group());
            }
            if (resId != null) {
                Bitmap bitmap = getSpanEmojiByResId(context, resId);
                // If the bitmap cannot be decoded, that code stays as text while the other matches
                // are still replaced.
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // The bounds give the span its drawn size; without them the drawable would
                    // have zero size.
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /** 表情图片, 按文字大小(20dp)缩放 */
    public synchronized Bitmap getSpanEmojiByResId(Context context, int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        // A missing or recycled cached bitmap is decoded again, so results stay usable after
        // recycleBitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
            if (source == null) {
                return null;
            }
            // A 20dp square in pixels, for example 40px at density 2.0 or 60px at 3.0. The image
            // is stretched to a square whatever its original shape.
            int size = (int) (20 * context.getResources().getDisplayMetrics().density);
            bitmap = Bitmap.createScaledBitmap(source, size, size, true);
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }

    public synchronized void recycleBitmap() {
        for (Bitmap bitmap : bitmaps.values()) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
