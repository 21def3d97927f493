/*
 * Sets the window's status bar colour on API 21 and later, and does nothing on older versions.
 */
package com.pribevo.app.vdns.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour for API 21 and later.
 */
public class CompactUtil {

    public static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the system bar background, and
            // setStatusBarColor would have no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
