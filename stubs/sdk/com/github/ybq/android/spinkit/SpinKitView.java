// Stand-in for Android-SpinKit's com.github.ybq.android.spinkit.SpinKitView (the library is not served
// here): a plain indeterminate ProgressBar; LoadingUtils gives it a style.Circle drawable.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
