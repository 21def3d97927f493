/*
 * Holds static helpers with no state of their own. The validators return false for null instead of
 * throwing, and the toast helpers post to the main looper so callers on any thread can use them.
 * isLogin reads the "UserBean" preference through SpUtils. setLVParams measures every row itself
 * to size a ListView, and compressImage re-encodes a bitmap as JPEG.
 */
package com.pribevo.app.vdns.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 * Small helpers shared by the screens: toasts, input checks, keyboard, list height, screen size.
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    public static boolean isLogin(Context context) {
        // Any non-empty cached user string counts as logged in; the string is not parsed or
        // checked here.
        return !isEmpty(SpUtils.getString(context, "UserBean"));
    }

    /** Safe from any thread: the toast is shown on the main looper. */
    public static void showtoast(final Context context, final int resId) {
        // A new Handler is made on each call; the context is held until the posted toast runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showtoast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** SHA-256 of the text in hex: the saved user keeps this in place of a password. */
    public static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Fixing UTF-8 makes the same text give the same digest on any device. A null text
            // throws, and the exception comes out wrapped in a RuntimeException.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so the 32 digest bytes always give 64 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 6 to 16 characters holding both letters and digits, nothing else. */
    public static boolean isSurePwd(String pwd) {
        // For example, "abc123" passes, "abcdef" fails the digit lookahead, and "abc_123" fails
        // the character class.
        return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}$");
    }

    public static boolean isPhoneNumber(String phone) {
        // The string must be exactly 11 digits, the first a 1 and the second from 3 to 9; a second
        // digit of 2 fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Makes a ListView as tall as all its rows, so it can sit inside a ScrollView. */
    public static void setLVParams(ListAdapter adapter, ListView listView, int extra) {
        // An AT_MOST screen-width spec lets each row wrap its content, and the UNSPECIFIED height
        // spec lets each row report its full height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is requested with a null convertView and measured on its own, so this costs
            // one new row per item.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with a 2 px divider and extra 0 give
        // 300 + 2 * 2 = 304. An empty adapter gives just extra.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
        listView.setLayoutParams(params);
    }

    /** Lowers the JPEG quality until the picture is under 100 KB. */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The size is in whole KB by integer division. A 150 KB picture at quality 100 is
        // re-encoded at 90, 80 and so on. The loop stops once the size is at most 100 KB or the
        // quality reaches 10, so at quality 10 the result can still be larger.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The returned Bitmap is decoded from the JPEG bytes, so it carries the quality loss; the
        // bitmap passed in is not changed.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static boolean isNetWorking(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no network is active, and that counts as offline.
        return info != null && info.isConnected();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
