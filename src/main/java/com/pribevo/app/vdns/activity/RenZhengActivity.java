/*
 * Collects personal or company verification details plus one certificate image for a domain
 * binding, then submits them in two network steps. The Intent extras read by getIntentData choose
 * the form: type "1" shows the personal fields, and any other value, including a missing one,
 * shows the company fields. A bottom sheet added through the WindowManager offers camera capture
 * (request 100) or gallery pick (request 101), and onActivityResult stores the chosen file path in
 * mPicPath and previews it. Submitting validates the visible fields, uploads a recompressed copy
 * of the image on a worker thread, and passes the returned relaPath to bindDomain, whose success
 * broadcasts "FinishBindNewActivity" and opens BindShenHeZhongActivity.
 */
package com.pribevo.app.vdns.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.JsoupHttpRequest;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Connection;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every clickable view registers this activity as its listener, so all taps go through the onClick
 * override at the end of the class.
 */
public class RenZhengActivity extends BaseActivity{
    RelativeLayout rl_back,rl_pic;
    TextView tv_title,tv_submit;
    ImageView im_pic;
    /**
     * The sheet view and its window parameters are built once in initPopupWindow and reused for
     * every show and hide.
     */
    private View mView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    LinearLayout ll_geren,ll_qiye;
    EditText et_name,et_idcard,et_qy_name,et_qy_zhengjianhaoma,et_beianxuke;

    /**
     * These values come from the launching Intent and are forwarded unchanged as body parameters
     * by bindDomain, so an absent extra is sent as null.
     */
    String id;
    String type;
    String appType;
    String domainUrl;
    String area;
    String address;
    String owner;
    String mobile;
    String email;
    String personName;
    String companyName;
    String businessNumber;
    String businessImg;
    String idCardImg;

    /**
     * Absolute path of the chosen picture. It is set before the camera starts, replaced by a
     * gallery result, and replaced again by handleFile with the recompressed copy just before
     * upload. It stays null until a picture is chosen, which blocks submit.
     */
    String mPicPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        // getIntentData must run before initView, because initView reads type and owner to decide
        // which form to show.
        getIntentData();
        initView();
        // The sheet is only prepared here; it appears only when im_pic or rl_pic is clicked.
        initPopupWindow();
    }

    /**
     * 获取Intent
     */
    public void getIntentData(){
        // getStringExtra returns null for an absent extra, so a missing type falls into the
        // company branch everywhere type is tested.
        id=getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        appType=getIntent().getStringExtra("appType");
        domainUrl=getIntent().getStringExtra("domainUrl");
        area=getIntent().getStringExtra("area");
        address=getIntent().getStringExtra("address");
        owner=getIntent().getStringExtra("owner");
        email=getIntent().getStringExtra("email");
        mobile=getIntent().getStringExtra("mobile");
        personName=getIntent().getStringExtra("owner");
    }

    /**
     * 初始化view
     */
    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        im_pic=(ImageView)findViewById(R.id.im_pic);
        tv_submit=(TextView)findViewById(R.id.tv_submit);
        ll_geren=(LinearLayout)findViewById(R.id.ll_geren);
        et_name=(EditText)findViewById(R.id.et_name);
        et_idcard=(EditText)findViewById(R.id.et_idcard);
        ll_qiye=(LinearLayout)findViewById(R.id.ll_qiye);
        et_qy_name=(EditText)findViewById(R.id.et_qy_name);
        et_qy_zhengjianhaoma=(EditText)findViewById(R.id.et_qy_zhengjianhaoma);
        et_beianxuke=(EditText)findViewById(R.id.et_beianxuke);
        rl_pic=(RelativeLayout)findViewById(R.id.rl_pic);
        tv_title.setText(getResources().getString(R.string.yumingbangding));
        rl_back.setOnClickListener(this);
        im_pic.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        rl_pic.setOnClickListener(this);

        // Only one of the two panels is made visible. The null check comes first so that a missing
        // type selects the company form instead of throwing.
        if(type!=null&&type.equals("1")){
            et_name.setText(owner);
            ll_geren.setVisibility(View.VISIBLE);
            //1个人2企业
        }else {
            ll_qiye.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化popupwindow
     */
    private void initPopupWindow() {
        // The same inflated view is added on each show and removed by each option, so every
        // addView must be followed by exactly one removeViewImmediate before the next show.
        mView = getLayoutInflater().inflate(R.layout.popupwindow_personal_gender, null);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.dimAmount = (float) 0.2;
        // A dimAmount of 0.2 with FLAG_DIM_BEHIND darkens the activity behind the sheet by 20
        // percent. The full width, wrap-content height and bottom gravity pin the sheet along the
        // bottom edge, and the input-method animation makes it slide up like a keyboard.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.gravity = Gravity.BOTTOM;
        mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;

        TextView takePhoto = (TextView) mView.findViewById(R.id.take_photo);
        TextView photo = (TextView) mView.findViewById(R.id.photo);
        TextView pw_cancel = (TextView) mView.findViewById(R.id.cancel);
        View space = mView.findViewById(R.id.personal_gender_popup_space);

        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得系统拍照绝对路径
                try {
                    // 启动系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //获取时间，将此名称作为照片名
                    String name =
                            DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    // The photo goes into the public Pictures directory under a name built from
                    // the current time. The path is remembered before launching so that
                    // onActivityResult can read the file the camera writes.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);

                    //保存路径到字段
                    mPicPath = file.getAbsolutePath();
                    // Passing a FileProvider content Uri as EXTRA_OUTPUT makes the camera write
                    // the full-size image to that file. If getUriForFile or the launch throws, the
                    // catch shows a toast and still closes the sheet.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(RenZhengActivity.this,"com.pribevo.app.vsdn.provider",file));
                    //系统调用拍照功能
                    startActivityForResult(intent, 100);

                    //透明背景
                    mWindowManager.removeViewImmediate(mView);
                } catch (Exception e) {
                    Log.i("","调用相机异常"+e.getMessage());
                    e.printStackTrace();
                    Utils.showtoast(RenZhengActivity.this,"调用相机异常");
                    mWindowManager.removeViewImmediate(mView);
                }
            }
        });

        //从相册中选择
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统图库
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setType("image/*");
                startActivityForResult(gallery, 101);

                mWindowManager.removeViewImmediate(mView);
            }
        });

        //点击取消
        pw_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //透明背景,去掉背景
                mWindowManager.removeViewImmediate(mView);
            }
        });

        //点击空白区域
        space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //透明背景,去掉背景
                mWindowManager.removeViewImmediate(mView);
            }
        });
    }

    /**
     * 从相册中读取，拍照的照片再SD卡中仍需读取
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart only by request code. If the picker returns no Intent,
        // data.getData() throws, and the catch leaves both mPicPath and the preview unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101) {
            try {
                //取到的uri
                String pathV = "";
                Uri uri = data.getData();
                String scheme = uri.getScheme();
                // A content Uri is resolved to a filesystem path through the MediaStore DATA
                // column, and a file Uri already carries its path. Any other scheme leaves the
                // path empty.
                if ("content".equals(scheme)) {
                    //使用ContentProvider通过URI获取原始数据
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    //query 方法需要5个参数，分别是URI，查询的列，筛选条件，筛选条件参数，排序
                    Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                    //获得用户选择的图片的索引值
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    //将光标移至开头
                    cursor.moveToFirst();
                    //最后根据索引值获取图片路径
                    pathV = cursor.getString(columnIndex);
                } else if ("file".equals(scheme)) {
                    pathV = uri.getPath();
                }
                mPicPath = pathV;
                // A null bitmap from decodeFile simply clears the preview, and the stored path is
                // left as set.
                Bitmap bitmap = BitmapFactory.decodeFile(mPicPath);
                im_pic.setImageBitmap(bitmap);
                Log.i("", "【日志】【相册选择返回】" + mPicPath);
            } catch (Exception ignored) {
            }
        } else {
            try {
                // The camera path was stored before launch. If no photo was written, decodeFile
                // returns null, and the submit check later rejects the path because the file does
                // not exist.
                if (requestCode == 100 && mPicPath != null) {
                    Bitmap cameraBitmap = BitmapFactory.decodeFile(mPicPath);
                    im_pic.setImageBitmap(cameraBitmap);
                    Log.i("", "【日志】【拍照返回】" + mPicPath);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 上传文件
     */
    public void testUpload() {
        // A failure to show the loading indicator is only logged, so the upload still starts.
        try {
            LoadingUtils.getInstance().show(RenZhengActivity.this,getResources().getString(R.string.bangdingzhong));
        }catch (Exception e){
            Log.i("","loading出现异常");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("", "【日志】【上传文件】【开始】");
                if (mPicPath == null || !new File(mPicPath).exists()) {
                    Utils.showtoast(RenZhengActivity.this, "文件不存在");
                    return;
                }
                try {
                    String uri = Constant.uploadImg;
                    //处理图片
                    handleFile();
                    File file = new File(mPicPath);
                    String fileRquestParam = "file";

                    Map<String,String> data = new HashMap<>();
                    data.put("encryptedKey", Constant.userKey);
                    data.put("memberId",MyApplication.userId);
                    Connection.Response response = JsoupHttpRequest.doPostFileRequest(uri, data,file, fileRquestParam);
                    // Any status other than 200 is reported with its code and message, and no
                    // binding request is made.
                    if (response.statusCode()==200){
                        Log.i("", "【日志】【上传文件】【response.body()】" + response.body());
                        LoadingUtils.getInstance().hide();
                        // getString returns the JSON text of resultObject, so a body like
                        // {"resultObject":{"relaPath":"a/b.jpg"}} yields relaPath "a/b.jpg". If
                        // resultObject is missing, parseObject returns null and the next line
                        // throws into the catch below.
                        JSONObject resultObject= JSONObject.parseObject(JSON.parseObject(response.body()).getString("resultObject"));
                        String relaPath=resultObject.getString("relaPath");
                        Log.i("", "【日志】【上传文件】【relaPath】" + relaPath);
                        bindDomain(relaPath);
                    }else {
                        Log.i("", "【日志】【上传文件】【上传图片失败】【statusCode】="+response.statusCode()+"【statusMessage】="+response.statusMessage());
                        Utils.showtoast(RenZhengActivity.this,"上传图片失败 【statusCode】="+response.statusCode()+"【statusMessage】="+response.statusMessage());
                        LoadingUtils.getInstance().hide();
                    }

                } catch (Exception e) {
                    Log.i("", "【日志】【上传文件】【上传图片失败】" + e.getMessage());
                    Utils.showtoast(RenZhengActivity.this,"上传图片失败 " + e.getMessage());
                    LoadingUtils.getInstance().hide();
                }
            }
        }).start();
    }
    /**
     * Decodes mPicPath, shrinks it with Utils.compressImage, and writes it as a quality-100 JPEG
     * to a fixed file at the external storage root. mPicPath switches to that file only if it
     * exists afterwards, so an exception before the target is created leaves the original picture
     * in place.
     */
    private void handleFile() {
        File file = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(mPicPath);
            bitmap = Utils.compressImage(bitmap);
            // The name is fixed, so each upload overwrites the copy from the previous one.
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "hivoice_upload.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            mPicPath = file.getAbsolutePath();
        }
    }

    /**
     * 绑定域名
     */
    public void bindDomain(String relaPath){
        // Sends the binding form with the uploaded image's relative path. The loading indicator
        // started in testUpload is hidden in every callback.
        RequestParams params = new RequestParams(Constant.bindDomain);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey", Constant.userKey);
        params.addBodyParameter("memberId", MyApplication.userId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("appType", appType);
        params.addBodyParameter("id", id);
        params.addBodyParameter("domainUrl", domainUrl);
        params.addBodyParameter("area", area);
        params.addBodyParameter("address", address);
        params.addBodyParameter("owner", owner);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("email", email);
        // This mirrors the form choice in initView: type "1" sends the identity fields with the
        // image as idCardImg, and anything else sends the company fields with it as businessImg.
        if (type!=null&&type.equals("1")){
            params.addBodyParameter("idCard", et_idcard.getText().toString());
            params.addBodyParameter("personName", et_name.getText().toString());
            params.addBodyParameter("idCardImg", relaPath);
        }else {
            params.addBodyParameter("companyName", et_qy_name.getText().toString());
            params.addBodyParameter("businessNumber", et_qy_zhengjianhaoma.getText().toString());
            params.addBodyParameter("businessImg", relaPath);
            params.addBodyParameter("websiteRecordLicense", et_beianxuke.getText().toString());
        }
        Log.i("", "【日志】【bindDomain】【请求参数】" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】【bindDomain】【返回结果】"+result);
                try {
                    JSONObject jsonobject = JSON.parseObject(result);
                    // getBoolean returns a Boolean, so a reply without "success" throws when
                    // unboxed and lands in the catch, which shows the generic request-failed
                    // toast.
                    boolean success = jsonobject.getBoolean("success");
                    String message = jsonobject.getString("message");//错误提示
                    String errorCode = jsonobject.getString("errorCode");
                    String resultObject= jsonobject.getString("resultObject");
                    if (success) {
                        // The broadcast lets a listening screen close itself before the review
                        // screen opens and this one finishes.
                        Intent intent_finish= new Intent();
                        intent_finish.setAction("FinishBindNewActivity");
                        sendBroadcast(intent_finish);
                        Intent intent=new Intent(RenZhengActivity.this,BindShenHeZhongActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a server refusal, the server's own message is shown and the user
                        // stays on this screen to retry.
                        Utils.showtoast(RenZhengActivity.this,message);
                    }
                } catch (Exception e) {
                    Utils.showtoast(RenZhengActivity.this, R.string.qingqiushibai);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是======="+ex.toString());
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
    public void onClick(View v) {
        // The base class handles the click first, and then this switch routes by view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            // Both the preview image and its container open the same photo sheet.
            case R.id.im_pic:
            case R.id.rl_pic:
                mWindowManager.addView(mView, mLayoutParams);
                break;
            case R.id.tv_submit:
                // Validation stops at the first failing field, so only one toast is shown per tap,
                // in the order the fields appear.
                if (type!=null&&type.equals("1")){
                    if (Utils.isEmpty(et_name.getText().toString())){
                        Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.qingshuruchiyourenxinming));
                        return;
                    }
                    if (Utils.isEmpty(et_idcard.getText().toString())){
                        Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.qingshurushenfenzhenghaoma));
                        return;
                    }
                    // Only the trimmed length is checked: "  11010519491231002X " passes with 18
                    // characters, and a 17-character entry is rejected.
                    if (et_idcard.getText().toString().trim().length() != 18) {
                        Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.idcard_err));
                        return;
                    }
                }else {
                    if (Utils.isEmpty(et_qy_name.getText().toString())){
                        Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.qingshuruqiyemigncheng));
                        return;
                    }
                    if (Utils.isEmpty(et_qy_zhengjianhaoma.getText().toString())){
                        Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.qingshuruzhengjianhaoma));
                        return;
                    }
                    if (Utils.isEmpty(et_beianxuke.getText().toString())){
                        Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.qingshuruwangzhanyingyongdebeianhuoxukebianhao));
                        return;
                    }
                }
                // An image is required for both form types. It is checked after the text fields,
                // so missing text is reported before a missing picture.
                if (mPicPath == null || !new File(mPicPath).exists()) {
                    Utils.showtoast(RenZhengActivity.this,getResources().getString(R.string.qingshangchuanzhengjian));
                    return;
                }
                // After validation passes, the upload runs first and its result feeds the binding
                // request.
                testUpload();
                break;
            default:
                break;
        }
    }
}
