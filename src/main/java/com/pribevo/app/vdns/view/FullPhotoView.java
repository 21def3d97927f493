/*
 * Plain ImageView subclass that adds no behaviour of its own; each of its three constructors only
 * passes its arguments on to the matching ImageView constructor.
 */
package com.pribevo.app.vdns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture inside UploadImageView.
 */
public class FullPhotoView extends ImageView {

    public FullPhotoView(Context context) {
        super(context);
    }

    public FullPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
