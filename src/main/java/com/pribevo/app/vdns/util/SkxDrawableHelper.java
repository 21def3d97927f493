/*
 * Tints a drawable without changing others that share its resources, by making a separate,
 * mutable, tint-capable copy first. Every public method tints that copy and returns it, so callers
 * must use the returned drawable rather than the one they passed in.
 */
package com.pribevo.app.vdns.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SkxDrawableHelper {


    public static Drawable tintDrawable(@NonNull Drawable drawable, int color){
        final Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(wrappedDrawable,color);
        return wrappedDrawable;
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color){
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList colors){
        final Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(wrappedDrawable,colors);
        return wrappedDrawable;
    }

    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable){
        // A drawable made from the constant state gets its own instance, and mutate() then splits
        // off its state, so a tint set later does not spread to other drawables loaded from the
        // same resource.
        Drawable.ConstantState state = drawable.getConstantState();
        drawable = DrawableCompat.wrap(state != null ? state.newDrawable() : drawable).mutate();
        return drawable;
    }


}
