/*
 * Makes a 200 by 80 captcha bitmap. createBitmap picks four characters, stores them in code, draws
 * each one in a random dark colour at a jittered height, then crosses the picture with four random
 * lines. getCode returns the text of the most recent bitmap, so it has to be read after
 * createBitmap, and the next call replaces it. getInstance hands out one shared instance, so every
 * caller shares the same code and Random.
 */
package com.pribevo.app.vdns.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a random four-character picture captcha and keeps its text.
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    private static CodeUtils codeUtils;
    private Random random = new Random();
    private String code;

    public static CodeUtils getInstance() {
        if (codeUtils == null) {
            codeUtils = new CodeUtils();
        }
        return codeUtils;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            // The baseline y runs from 48 to 67: 80 * 0.6 = 48, plus nextInt(20). With integer
            // math, x = 15 + i * 170 / 4 gives 15, 57, 100 and 142.
            float top = HEIGHT * 0.6f + random.nextInt(HEIGHT / 4);
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * (WIDTH - 30) / 4, top, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, which keeps text and lines dark against the light grey
        // background drawn first.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
