package com.pribevo.app.vdns.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.AboutVDNSActivity;
import com.pribevo.app.vdns.activity.LanguageActivity;
import com.pribevo.app.vdns.activity.LoginActivity;
import com.pribevo.app.vdns.activity.MessageActivity;
import com.pribevo.app.vdns.activity.MyInventActivity;
import com.pribevo.app.vdns.activity.MyOrderActivity;
import com.pribevo.app.vdns.activity.PersonalActivity;
import com.pribevo.app.vdns.activity.YongHuZhiNanActivity;
import com.pribevo.app.vdns.activity.ZhangHuYuAnQuanActivity;
import com.pribevo.app.vdns.bean.MessageBean;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.JsoupHttpRequest;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.SkxDrawableHelper;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Connection;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    String mPicPath;
    private View mView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    ImageView im_head;
    ImageView im_gerenxinxi;
    ImageView im_zhanghuyuanquan;
    ImageView im_duoyuyan;
    ImageView im_yonghuzhinan;
    ImageView guanyuvdns;
    ImageView im_version;

    RelativeLayout rl_duoyuyan;
    RelativeLayout rl_gerenxinxi;
    RelativeLayout rl_zhanghuanquan;
    RelativeLayout rl_yonghuzhinan;
    RelativeLayout rl_guanyuvdns;
    TextView tv_name;
    RelativeLayout rl_wodetuiguang;
    RelativeLayout rl_wodedingdan;
    ImageView im_wodedingdan;
    ImageView im_wodetuiguang;
    ImageView im_message;
    TextView tv_message_point;
    RelativeLayout rl_version;
    TextView tv_version;
    TextView tv_neice;
    public int  allMsgCount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        im_head = (ImageView) view.findViewById(R.id.im_head);
        im_gerenxinxi = (ImageView) view.findViewById(R.id.im_gerenxinxi);
        im_zhanghuyuanquan = (ImageView) view.findViewById(R.id.im_zhanghuyuanquan);
        im_duoyuyan = (ImageView) view.findViewById(R.id.im_duoyuyan);
        im_yonghuzhinan = (ImageView) view.findViewById(R.id.im_yonghuzhinan);
        guanyuvdns = (ImageView) view.findViewById(R.id.guanyuvdns);
        rl_duoyuyan = (RelativeLayout) view.findViewById(R.id.rl_duoyuyan);
        rl_gerenxinxi = (RelativeLayout) view.findViewById(R.id.rl_gerenxinxi);
        rl_zhanghuanquan = (RelativeLayout) view.findViewById(R.id.rl_zhanghuanquan);
        rl_yonghuzhinan = (RelativeLayout) view.findViewById(R.id.rl_yonghuzhinan);
        rl_guanyuvdns = (RelativeLayout) view.findViewById(R.id.rl_guanyuvdns);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        rl_wodetuiguang = (RelativeLayout) view.findViewById(R.id.rl_wodetuiguang);
        rl_wodedingdan = (RelativeLayout) view.findViewById(R.id.rl_wodedingdan);
        im_wodedingdan = (ImageView) view.findViewById(R.id.im_wodedingdan);
        im_wodetuiguang = (ImageView) view.findViewById(R.id.im_wodetuiguang);
        im_message = (ImageView) view.findViewById(R.id.im_message);
        tv_message_point = (TextView) view.findViewById(R.id.tv_message_point);
        rl_version = (RelativeLayout) view.findViewById(R.id.rl_version);
        im_version = (ImageView) view.findViewById(R.id.im_version);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_neice = (TextView) view.findViewById(R.id.tv_neice);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the view fields are already bound. The popup is built
        // once here and reused on every click.
        initView();
        initPopupWindow();
    }

    public void initView() {
        im_head.setOnClickListener(this);
        rl_duoyuyan.setOnClickListener(this);
        rl_gerenxinxi.setOnClickListener(this);
        rl_zhanghuanquan.setOnClickListener(this);
        rl_yonghuzhinan.setOnClickListener(this);
        rl_guanyuvdns.setOnClickListener(this);
        rl_wodedingdan.setOnClickListener(this);
        rl_wodetuiguang.setOnClickListener(this);

        im_message.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        setImage(im_gerenxinxi, R.mipmap.icon_gerenxinxi, "#32AC69");
        setImage(im_zhanghuyuanquan, R.mipmap.icon_anquan, "#D0931E");
        setImage(im_duoyuyan, R.mipmap.icon_duoyuyan, "#40BBE9");
        setImage(im_yonghuzhinan, R.mipmap.icon_yonghuzhinan, "#E84337");
        setImage(guanyuvdns, R.mipmap.icon_about, "#064CE9");

        setImage(im_wodedingdan, R.mipmap.icon_order, "#1ABC9C");
        setImage(im_wodetuiguang, R.mipmap.icon_tuiguang, "#FF9933");

        //获取当前版本号
        try {
            // If the package info cannot be read, the version text stays unset.
            String verName = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionName;
            tv_version.setText(verName);
        } catch (Exception e) {
        }
    }

    /**
     * Tints the drawable with the given hex colour. Color.parseColor throws on a malformed string.
     */
    public void setImage(ImageView image, int res, String color) {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), res);
        image.setImageDrawable(SkxDrawableHelper.tintDrawable(drawable, Color.parseColor(color)));
    }

    /**
     * 新建一个popupwindow
     */
    private void initPopupWindow() {
        //上弹popup的布局
        mView = getLayoutInflater().inflate(R.layout.popupwindow_personal_gender, null);
        //获取window管理器
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //获取layoutParams
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Dim the content behind by 20 percent.
        mLayoutParams.dimAmount = 0.2f;//背景灰色 0透明 1纯黑
        //不与输入法交互，并使窗口后面的内容变暗
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // Anchor the sheet to the bottom, full width, using the input-method slide animation.
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        //具体处理
        TextView takePhoto = mView.findViewById(R.id.take_photo);
        TextView photo = mView.findViewById(R.id.photo);
        TextView pw_cancel = mView.findViewById(R.id.cancel);
        View viewSpace = mView.findViewById(R.id.personal_gender_popup_space);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //调用系统的拍照功能
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //指定调用相机拍照后的照片存储的路径
                    String timeStamp = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)).toString();
                    File mediaFile = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), timeStamp + ".jpg");
                    // Record the target path before launching the camera. The camera writes the
                    // photo there through EXTRA_OUTPUT and returns no path of its own, so the
                    // request-100 branch of onActivityResult can only find the photo through
                    // mPicPath.
                    mPicPath = mediaFile.getAbsolutePath();
                    // The authority string must match a FileProvider declared for this app, or
                    // getUriForFile throws and the catch below only logs it.
                    Uri uri = FileProvider.getUriForFile(getActivity(),
                            "com.pribevo.app.vsdn.provider",
                            mediaFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 100);
                    // The sheet was added straight to the WindowManager, not shown as a dialog.
                    // Every exit path (camera, gallery, cancel, tapping the empty space) must
                    // remove it by hand, or it stays on screen.
                    mWindowManager.removeViewImmediate(mView);
                } catch (Exception e) {
                    Log.i("", "调用相机异常" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, 101);
                mWindowManager.removeViewImmediate(mView);
            }
        });
        pw_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeViewImmediate(mView);
            }
        });
        viewSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindowManager.removeViewImmediate(mView);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        updateInfo();
    }

    /**
     * A fragment shown again after being hidden gets no onResume, so it refreshes here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updateInfo();
        }
    }

    /**
     * Refreshes the name, avatar and message badge. A logged-out user sees the login hint and the
     * default head.
     */
    public void updateInfo() {
        if (Utils.isLogin(getActivity())) {
            // The signed-in user is read from the cached JSON under "UserBean", not fetched from
            // the server.
            UserBean user = JSON.parseObject(SpUtils.getString(getActivity(), "UserBean"), UserBean.class);
            // With no name set, the phone number is shown in its place.
            if (Utils.isEmpty(user.getName())) {
                tv_name.setText(user.getPhone());
            } else {
                tv_name.setText(user.getName());
            }
            // extendField3 holds the avatar path, the same one saved by modifyMember.
            if (!Utils.isEmpty(user.getExtendField3())) {
                Glide.with(getActivity()).load(user.getExtendField3()).into(im_head);
            } else {
                Glide.with(getActivity()).load(R.mipmap.default_head).into(im_head);
            }
            queryMyMessage();
        } else {
            tv_name.setText(getActivity().getResources().getString(R.string.dianjitouxiangdenglu));
            Glide.with(getActivity()).load(R.mipmap.default_head).into(im_head);
        }
    }
    public void queryMyMessage() {
        RequestParams params = new RequestParams(Constant.queryMyMessage);
        // The connect timeout is 60000 ms, which is 60 seconds.
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        Log.i("", "【日志】【消息列表】【请求参数】memberId=" + MyApplication.userId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is hidden in each callback. onFinished hides it again, so
                // hide runs more than once per request.
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【消息列表】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String errorCode = jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        List<MessageBean> list = JSON.parseArray(resultObject, MessageBean.class);
                        // A null result is treated as an empty list, so the count becomes 0 rather
                        // than throwing.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Keep the count in a field so that opening the message screen can save it
                        // as the seen count.
                        allMsgCount = list.size();
                        int msgCount= SpUtils.getInt(getActivity(),"msgCount");
                        // The badge shows only when the server now holds more messages than were
                        // last seen. For example, a stored count of 3 and a list of 5 shows it,
                        // and a list of 3 hides it. If "msgCount" was never stored, the read value
                        // is compared instead, so any non-empty list above it shows the badge.
                        if(msgCount < allMsgCount){
                            tv_message_point.setVisibility(View.VISIBLE);
                        }else{
                            tv_message_point.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the gallery request from the "photo" button. Every other code falls to the else
        // branch, which acts only on 100, the camera request.
        if (requestCode == 101) {//相册
            try {
                String imagePath = "";
                Uri uri = data.getData();
                String scheme = uri.getScheme();
                // A content Uri carries no file path, so the path is read from the media store's
                // DATA column.
                if ("content".equals(scheme)) {
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    //获取游标
                    Cursor cursor = getActivity().managedQuery(uri, filePathColumns, null, null, null);
                    //从游标取出路径
                    int columnsIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(columnsIndex);
                } else if ("file".equals(scheme)) {
                    imagePath = uri.getPath();
                }

                // A scheme other than content or file leaves the path empty. The existence check
                // below then fails, so nothing is uploaded.
                mPicPath = imagePath;
                // Upload and preview only when a real file is there. A cancelled camera or pick
                // leaves no file, so nothing happens.
                if (mPicPath != null && new File(mPicPath).exists()) {
                    try {
                        testUpload();
                    } catch (Exception e) {
                    }

                    Glide.with(getActivity()).load(new File(mPicPath)).into(im_head);
                }
                Log.i("", "【日志】【相册选择返回】" + mPicPath);
            } catch (Exception e) {
            }

        } else {//拍照
            try {
                if (requestCode == 100) {
                    //When the camera returns, do something with mPicPath
                    if (mPicPath != null && new File(mPicPath).exists()) {
                        try {
                            testUpload();
                        } catch (Exception e) {
                        }
                        Glide.with(getActivity()).load(new File(mPicPath)).into(im_head);
                        Log.i("", "【日志】【拍照返回】" + mPicPath);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Uploads the file at mPicPath on a new thread, because the jsoup request blocks. On HTTP 200
     * it passes the returned relative path to modifyMember.
     */
    public void testUpload() {
        try {
            LoadingUtils.getInstance().show(getActivity(), getResources().getString(R.string.shangchuanzhong));
        } catch (Exception e1) {
            Log.i("", "loading出现异常");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("", "【日志】【上传文件】【开始】");
                // The path is checked again on the worker thread, since mPicPath may have changed
                // after the call.
                if (mPicPath != null && new File(mPicPath).exists()) {
                    try {
                        String url = Constant.uploadImg;
                        File file = new File(mPicPath);
                        String fileRquestParam = "file";
                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("encryptedKey", Constant.userKey);
                        dataMap.put("memberId", MyApplication.userId);
                        Connection.Response response = JsoupHttpRequest.doPostFileRequest(url, dataMap, file, fileRquestParam);
                        // Only a 200 response is parsed. The stored path sits in
                        // resultObject.relaPath.
                        if (response.statusCode() == 200) {
                            Log.i("", "【日志】【上传文件】【response.body()】" + response.body());
                            LoadingUtils.getInstance().hide();
                            JSONObject jsonObject = JSON.parseObject(response.body());
                            String resultObject = jsonObject.getString("resultObject");
                            JSONObject resultObjectJSONObject = JSONObject.parseObject(resultObject);
                            String relaPath = resultObjectJSONObject.getString("relaPath");
                            Log.i("", "【日志】【上传文件】【relaPath】" + relaPath);
                            // The avatar is saved on the member as extendField3. This is the same
                            // field updateInfo loads into im_head.
                            modifyMember(relaPath);
                        } else {
                            Log.i("", "【日志】【上传文件】【上传图片失败】【statusCode】=" + response.statusCode() + "【statusMessage】=" + response.statusMessage());
                            Utils.showtoast(getActivity(), "上传图片失败");
                            LoadingUtils.getInstance().hide();
                        }
                    } catch (Exception e) {
                        Log.i("", "【日志】【上传文件】【上传图片失败】" + e.getMessage());
                        Utils.showtoast(getActivity(), "上传图片失败");
                        LoadingUtils.getInstance().hide();
                    }
                } else {
                    Utils.showtoast(getActivity(), "文件不存在");
                }
            }
        }).start();
    }

    /**
     * Saves the uploaded avatar path on the member. On success it also updates the cached
     * UserBean, so later calls to updateInfo show the new avatar without logging in again.
     */
    public void modifyMember(final String path) {
        RequestParams params = new RequestParams(Constant.modifyMember);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("extendField3", path);
        Log.i("", "【日志】【modifyMember】【请求参数】memberId=" + MyApplication.userId + ", extendField3=" + path);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【modifyMember】【返回结果】" + result);
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String errorCode = jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        // Read, change and write back the whole cached UserBean under the same
                        // "UserBean" key that updateInfo parses.
                        UserBean userBean = JSON.parseObject(SpUtils.getString(getActivity(), "UserBean"), UserBean.class);
                        userBean.setExtendField3(path);
                        SpUtils.setString(getActivity(), "UserBean", JSON.toJSONString(userBean));
                        Glide.with(getActivity()).load(path).into(im_head);
                        Utils.showtoast(getActivity(), message);
                        LoadingUtils.getInstance().hide();
                    } else {
                        Utils.showtoast(getActivity(), message);
                    }
                } catch (Exception e) {
                    Utils.showtoast(x.app(), R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                LoadingUtils.getInstance().hide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_head:
            // The head image and the name both open the photo sheet when logged in, and the login
            // screen otherwise.
            case R.id.tv_name:
                if (Utils.isLogin(getActivity())) {
                    // Shows the photo-choice sheet prepared in initPopupWindow. It is added only
                    // for a logged-in user, and each of its buttons removes it again.
                    mWindowManager.addView(mView, mLayoutParams);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_duoyuyan:
                Intent intent1 = new Intent(getActivity(), LanguageActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_gerenxinxi:
                // Personal info, account security, orders, invitations and messages all send a
                // logged-out user to login first. Language, user guide and about open without
                // login.
                if(!Utils.isLogin(getActivity())){
                    Intent intent7 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent7);
                }else{
                    Intent intent4 = new Intent(getActivity(), PersonalActivity.class);
                    startActivity(intent4);
                }

                break;
            case R.id.rl_zhanghuanquan:
                if(!Utils.isLogin(getActivity())){
                    Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent8);
                }else{
                    Intent intent5 = new Intent(getActivity(), ZhangHuYuAnQuanActivity.class);
                    startActivity(intent5);
                }
                break;
            case R.id.rl_yonghuzhinan:
                Intent intent2 = new Intent(getActivity(), YongHuZhiNanActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_guanyuvdns:
                Intent intent3 = new Intent(getActivity(), AboutVDNSActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_wodedingdan:
                if(!Utils.isLogin(getActivity())){
                    Intent intent9 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent9);
                }else{
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_wodetuiguang:
                if(!Utils.isLogin(getActivity())){
                    Intent intent10 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent10);
                }else{
                    Intent intent = new Intent(getActivity(), MyInventActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.im_message:
                if(!Utils.isLogin(getActivity())){
                    Intent intent11 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent11);
                }else{
                    // Mark every message currently on the server as seen. The badge stays hidden
                    // until a later query returns more messages than this stored count.
                    SpUtils.setInt(getActivity(),"msgCount",allMsgCount);
                    tv_message_point.setVisibility(View.GONE);
                    Intent intent6 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent6);
                }

                break;
        }
    }

    /**
     * Passes the content string as the "ARGS" argument, so it survives the fragment being
     * recreated.
     */
    public static MyFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("ARGS", content);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }


}
