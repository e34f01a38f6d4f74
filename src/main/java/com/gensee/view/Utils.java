/*
 * Static logging helpers that forward to GenseeLog under the tag "Utils"; LOGE joins the message
 * and the error with " -> ".
 */
package com.gensee.view;

import com.gensee.utils.GenseeLog;

public class Utils
{
    public static void LOGD(String msg)
    {
        GenseeLog.d("Utils", msg);
    }
    
    public static void LOGE(String msg, String error)
    {
        GenseeLog.e("Utils", msg + " -> " + error);
    }
}
