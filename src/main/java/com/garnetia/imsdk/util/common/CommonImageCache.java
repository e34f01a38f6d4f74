/*
 * Holds Bitmaps for the default avatars, the group and validation icons, and the doctor and
 * patient badges in static fields. Each is decoded on first request and then reused for as long as
 * the field is non-null. getDefaultHead maps a drawable resource id to its cached bitmap, and any
 * id it does not recognise gets the generic default head. The context is used only to reach
 * resources when decoding.
 */
package com.garnetia.imsdk.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnetia.imsdk.R;

/**
 * 通用图片缓存
 */
public class CommonImageCache {

    private static Bitmap defaultHeadBitmap;
    private static Bitmap headGroupBitmap;
    private static Bitmap validationBitmap;
    private static Bitmap defaultDoctorHeadBitmap;
    private static Bitmap defaultPatientHeadBitmap;
    private static Bitmap doctorBitmap;
    private static Bitmap patientBitmap;

    /**
     * Dispatches on the resource id. For example, R.drawable.avatar_doctor_normal, which
     * DistinguishUtil.getDefaultAvatar returns for type "2", yields the cached doctor avatar.
     * default_head and any other id yield the bitmap decoded from av_default_head.
     */
    public static Bitmap getDefaultHead(Context context,int resId){
        if(resId==R.drawable.avatar_patient_normal){
            return getDefaultPatientHeadBitmap(context);
        }else if(resId==R.drawable.avatar_doctor_normal){
            return getDefaultDoctorHeadBitmap(context);
        }else if(resId==R.drawable.head_group){
            return getHeadGroupBitmap(context);
        }else if(resId==R.drawable.im_conversation_validation_message){
            return getValidationBitmap(context);
        }
        return getDefaultHeadBitmap(context);
    }

    private static Bitmap getDefaultHeadBitmap(Context context){
        // If decodeResource returns null, the field stays null and the next call decodes again.
        if(defaultHeadBitmap == null){
            defaultHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.av_default_head);
        }
        return defaultHeadBitmap;
    }

    private static Bitmap getDefaultDoctorHeadBitmap(Context context){
        if(defaultDoctorHeadBitmap == null){
            defaultDoctorHeadBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_doctor_normal);
        }
        return defaultDoctorHeadBitmap;
    }

    private static Bitmap getDefaultPatientHeadBitmap(Context context){
        if(defaultPatientHeadBitmap == null){
            defaultPatientHeadBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_patient_normal);
        }
        return defaultPatientHeadBitmap;
    }

    /**
     * These public badge getters decode the same two drawables that
     * DistinguishUtil.getAvatarBottom returns for types "2" and "1".
     */
    public static Bitmap getDoctorBitmap(Context context){
        if(doctorBitmap== null){
            doctorBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_doctor_bottom);
        }
        return doctorBitmap;
    }

    public static Bitmap getPatientBitmap(Context context){
        if(patientBitmap== null){
            patientBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_patient_bottom);
        }
        return patientBitmap;
    }

    private static Bitmap getHeadGroupBitmap(Context context){
        if(headGroupBitmap== null){
            headGroupBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.head_group);
        }
        return headGroupBitmap;
    }

    private static Bitmap getValidationBitmap(Context context){
        if(validationBitmap== null){
            validationBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.im_conversation_validation_message);
        }
        return validationBitmap;
    }
}
