/*
 * Base for popups built from a layout resource. A subclass calls one of the init overloads, which
 * inflates the layout into parent, calls the subclass's pageInit, then wraps parent in a
 * PopupWindow of the given size. Fields set later, such as the outside-touch and back-key flags
 * and the x, y offset, are read only when show() runs. show() places the popup relative to an
 * anchor view by position or, with no anchor, at x, y on the activity window. close, isShow and
 * openDissmissListener act on the PopupWindow, so init must run first.
 */
package com.pribevo.app.vdns.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

public abstract class ZPopupWindow {

    public static final int CENTER = 1;     //center
    public static final int BOTTOM = 2;     //bottom
    public static final int TOP = 3;        //top
    public static final int LEFT = 4;       //left
    public static final int RIGHT = 5;      //right

    /**
     * Defaults to BOTTOM; only the six-argument init overload changes it.
     */
    private int position = BOTTOM;          //PopupWindow出现的位置
    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private OnDissmissListener onDissmissListener;

    private View parent;
    private View view;

    private int x = 0;
    private int y = 0;

    private boolean outSideTouchable = false;
    private boolean backBtnEnable = true;

    /**
     * pageInit runs before the PopupWindow exists, so subclasses may look up views in getParent()
     * there but must not call show, close or isShow.
     */
    protected void init(Context context, int resource, int width, int height) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        parent = layoutInflater.inflate(resource, null);

        pageInit();

        //设置PopupWindow的大小
        popupWindow = new PopupWindow(parent, width, height);
    }

    protected void init(Context context, View view, int resource, int width, int height) {

        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.parent = layoutInflater.inflate(resource, null);
        this.view = view;

        pageInit();

        //设置PopupWindow的大小
        popupWindow =new PopupWindow(parent, width, height);
    }

    protected void init(Context context, View view, int resource, int width, int height, int position) {

        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.parent = layoutInflater.inflate(resource, null);
        this.view = view;

        pageInit();

        //设置PopupWindow的大小
        popupWindow =new PopupWindow(parent, width, height);

        // Assigned after pageInit, so while pageInit runs position still holds its earlier value.
        this.position = position;
    }

    /**
     * Only this overload stores activity; after the others getActivity() returns null.
     */
    protected void init(Activity activity, Context context, View view, int resource, int width, int height) {

        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.activity = activity;
        this.parent = layoutInflater.inflate(resource, null);
        this.view = view;

        pageInit();

        //设置PopupWindow的大小
        popupWindow =new PopupWindow(parent, width, height);
    }

    public View getParent(){
        return parent;
    }

    public Activity getActivity(){
        return activity;
    }

    public Context getContext(){
        return context;
    }

    /**
     * The offset used by CENTER and, with no anchor, as the absolute point; the other positions
     * ignore it.
     */
    public void setPosition(int x, int y){
        this.x = x;
        this.y = y;
    }

    public void setOutSideTouchable(boolean outSideTouchable){
        this.outSideTouchable = outSideTouchable;
    }

    public void setBackBtnEnable(boolean backBtnEnable) {
        this.backBtnEnable = backBtnEnable;
    }

    public void show() {
        // Focusable so the popup receives key events such as back.
        popupWindow.setFocusable(true);  //让PopupWindow获取焦点

        popupWindow.setOutsideTouchable(outSideTouchable);  //设置为false点击PopupWindow外部时，窗口不消失

        if(backBtnEnable){
            // An empty background is set only when backBtnEnable is true, letting back and outside
            // touch close the popup; otherwise one left from an earlier show is cleared.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }else{
            popupWindow.setBackgroundDrawable(null);
        }

        if(view == null){

            // With no anchor view the popup is shown at x, y over the context's activity window;
            // the drop-down call after it does nothing while the popup shows.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);  //在父View的相对位置进行显示
            popupWindow.showAsDropDown(parent);  //让PopupWindow具体在parent的下方弹出

        }else{

            // The anchor's top-left corner in screen coordinates, used by TOP, LEFT and RIGHT.
            int[] location = new int[2];
            view.getLocationOnScreen(location);  //获取view在屏幕上的位置

            //根据控件的位置显示对应的popupWindow，并动态计算弹出框的高度
            switch (position) {
                case CENTER:
                    // With center gravity, x and y shift the popup away from the screen center.
                    popupWindow.showAtLocation(view, Gravity.CENTER, x, y);
                    break;
                case BOTTOM:
                    popupWindow.showAsDropDown(view);
                    break;
                case TOP:
                    // TOP places the popup above the anchor by subtracting its height, e.g. anchor
                    // at y 800 and height 300 gives y 500; a wrap-content height is measured.
                    int height = popupWindow.getHeight();
                    if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        height = parent.getMeasuredHeight();
                    }
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,location[0], location[1] - height); //计算Y轴值，动态计算弹出框的高度
                    break;
                case LEFT:
                    // LEFT mirrors TOP horizontally, e.g. an anchor at x 400 with a 250 px wide
                    // popup puts the popup at x 150.
                    int width = popupWindow.getWidth();
                    if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        width = parent.getMeasuredWidth();
                    }
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,location[0] - width, location[1]); //计算X轴值，动态计算弹出框的宽度
                    break;
                case RIGHT:
                    // RIGHT starts at the anchor's right edge, e.g. left 100 plus width 200 gives
                    // x 300.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,location[0] + view.getWidth(), location[1]);
                    break;
                default:
                    popupWindow.showAsDropDown(view);
                    break;
            }
        }
    }

    public void close() {
        popupWindow.dismiss();
    }

    public boolean isShow(){
        return popupWindow.isShowing();
    }

    /**
     * Must be called after init. The listener field is read at dismissal, so setOnDissmissListener
     * may come before or after this call; if none is set by then, a toast is shown instead.
     */
    public void openDissmissListener(){
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(onDissmissListener == null){
                    Toast.makeText(context, "请实现接口OnDissmissListener", Toast.LENGTH_SHORT).show();
                }else{
                    onDissmissListener.onDismiss();
                }
            }
        });
    }

    public void setOnDissmissListener(OnDissmissListener onDissmissListener) {
        this.onDissmissListener = onDissmissListener;
    }

    public interface OnDissmissListener {
        void onDismiss();
    }

    /**
     * Called by every init overload right after parent is inflated; implementations bind their
     * views from getParent().
     */
    protected abstract void pageInit();

}
