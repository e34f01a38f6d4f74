/*
 * Renders HTML with Html.fromHtml and trims the result; null gives "", and stripHtml is an alias.
 */
package com.drarodor.hrd.yzj.util;

import android.text.Html;

/**
 * 网页文字转为纯文本
 */
public class HtmlUtils {
    public static String toPlainText(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().trim();
    }

    public static String stripHtml(String html) {
        return toPlainText(html);
    }
}
