/*
 * Keeps the selected language in a static field and saves it through SpUtils under the
 * "LanguageType" key.
 */
package com.pribevo.app.vdns.util;

import android.content.Context;

/**
 * Describe: 语言类型设置工具
 */
public class LanguageUtil {

    public static String LanguageType;

    public static void setLanguageType(Context context, String type) {
        LanguageType = type;
        SpUtils.setString(context, "LanguageType", type);
    }
}
