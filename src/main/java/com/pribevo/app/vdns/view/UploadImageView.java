/*
 * Image view for an upload, drawing a percentage label and an overlay over a FullPhotoView from
 * the layout_uploadimageview layout. Progress, success and failure are sent as messages 0, 1 and 2
 * to a main-looper handler. This lets uploads on other threads report state while the label and
 * overlay change on the UI thread. State 0 shows the percentage with the overlay, 1 hides both,
 * and 2 shows a failure text with the overlay.
 */
package com.pribevo.app.vdns.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;

public class UploadImageView extends RelativeLayout {
    private String tag;
    private FullPhotoView mImage;
    private TextView mProgress;
    private ImageView mOverlay;

    // 0: 上传中, 1: 上传完成, 2: 上传失败
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("SetTextI18n") //TextView SetText方法，方可使用："" + ...
        public void handleMessage(Message msg) {
            // Messages are handled in the order sent, so a success sent after the last progress
            // update leaves the label and overlay hidden.
            switch (msg.what) {
                case 0:
                    mProgress.setText(msg.arg1 + "%");
                    mProgress.setVisibility(VISIBLE);
                    mOverlay.setVisibility(VISIBLE);
                    break;
                case 1:
                    // INVISIBLE rather than GONE keeps the label's space in the layout.
                    mProgress.setVisibility(INVISIBLE);
                    mOverlay.setVisibility(INVISIBLE);
                    break;
                case 2:
                    mProgress.setText("上传失败");
                    mProgress.setVisibility(VISIBLE);
                    mOverlay.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    public UploadImageView(Context context) {
        super(context);
        init();
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns the String field, not the View's own tag; View.setTag(Object) is not overridden, so
     * only the setTag(String) overload changes what this returns.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @SuppressLint("SetTextI18n")
    private void setUploadState(final int progress, final int state) {
        switch (state) {
            case 0:
                mProgress.setText(progress + "%");
                mProgress.setVisibility(VISIBLE);
                mOverlay.setVisibility(VISIBLE);
                break;
            case 1:
                mProgress.setVisibility(INVISIBLE);
                mOverlay.setVisibility(INVISIBLE);
                break;
            case 2:
                mProgress.setText("上传失败");
                mProgress.setVisibility(VISIBLE);
                mOverlay.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

    }

    private void init() {
        // Inflates into this RelativeLayout itself, so the layout must provide views with the
        // three ids looked up next.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_uploadimageview, this);
        mProgress = (TextView) findViewById(R.id.uploadImageView_progress);
        mOverlay = (ImageView) findViewById(R.id.uploadImageView_overlay);
        mImage = (FullPhotoView) findViewById(R.id.uploadImageView_image);
    }

    public FullPhotoView getImageView() {
        return mImage;
    }

    public void setImageBitmap(Bitmap bmp) {
        mImage.setImageBitmap(bmp);
    }

    public void setImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    public void setProgress(int progress) {
        // arg1 carries the percent, e.g. 42 shows "42%"; obtainMessage takes a Message from the
        // pool instead of allocating one.
        Message msg = mHandler.obtainMessage(0);
        msg.arg1 = progress;
        mHandler.sendMessage(msg);
    }

    public void setSize(int w, int h) {
        // Needs layout params already assigned, which a view has once it is added to or inflated
        // into a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);
    }

    public void success() {
        mHandler.sendEmptyMessage(1);
    }

    public void failure() {
        mHandler.sendEmptyMessage(2);
    }
}
