// Stand-in for Android-SpinKit's com.github.ybq.android.spinkit.style.Circle (the library is not served
// here): a still Drawable that draws a ring of twelve dots in the app's primary blue, which shows on
// the loading dialog's white background.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Circle extends Drawable {

    private static final int DOTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Circle() {
        paint.setColor(0xFF1E88E5);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float dot = radius / 6f;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            float x = b.exactCenterX() + (float) Math.cos(angle) * (radius - dot);
            float y = b.exactCenterY() + (float) Math.sin(angle) * (radius - dot);
            canvas.drawCircle(x, y, dot, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
