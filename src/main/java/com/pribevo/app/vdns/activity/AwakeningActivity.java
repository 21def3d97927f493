/*
 * Runs a voice-wake screen that keeps a speech recognizer listening while visible and turns each
 * recognised phrase into a web page. onResume schedules firstBegin after 500 ms, and each result
 * goes to printResult. printResult matches three fixed phrases to fixed pages and sends any other
 * text to judgeDomainExist, whose reply opens the bound URL in WebActivity or opens
 * NXDomainActivity with a reason. While listenEnable is true, listening restarts after each end of
 * speech and after failed lookups; onPause turns it off and cancels any pending restart.
 */
package com.pribevo.app.vdns.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.Asr;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.JsonParser;
import com.pribevo.app.vdns.util.LoadingUtils;
import com.pribevo.app.vdns.util.Tts;
import com.pribevo.app.vdns.util.Utils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AwakeningActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    ImageView im_bowen;
    AnimationDrawable voiceAnimation;
    /**
     * This static handle is cleared when the user leaves by back, after which goNxDomain opens
     * nothing.
     */
    static AwakeningActivity instance = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_awaken);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        mTts = new Tts(this);
        mAsr = new Asr(this);
        initView();
    }

    public void initView() {
        rl_back= (RelativeLayout) findViewById(R.id.rl_back);
        tv_title= (TextView) findViewById(R.id.tv_title);
        im_bowen= (ImageView) findViewById(R.id.im_bowen);
        tv_title.setText(getResources().getString(R.string.yuyinhuanxingtiyan));
        rl_back.setOnClickListener(this);

        im_bowen.setImageResource(R.drawable.voice_play_bobo);
        // The cast assumes voice_play_bobo is an animation drawable; it is started once here.
        voiceAnimation= (AnimationDrawable) im_bowen.getDrawable();
        voiceAnimation.start();
    }

    private Asr mAsr;
    /**
     * Keyed by the result's sn field; LinkedHashMap keeps arrival order, so the joined pieces read
     * in order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private Tts mTts;
    /**
     * Gates the automatic restart in onEndOfSpeech; onResume and failed lookups set it, and
     * onPause clears it.
     */
    boolean listenEnable ;
    /**
     * Created with the activity on the main thread, so the posted restart runs there too.
     */
    public Handler handler =new Handler();
    public Runnable runnable= new Runnable(){
        public void run() {
            firstBegin();
        }
    };

    int ret = 0;
    //听写监听器
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }
        @Override
        public void onEndOfSpeech() {
            // Waits 500 ms before restarting, the same delay used wherever a restart is posted.
            if(listenEnable){
                //说话结束后重新开始监听
                handler.postDelayed(runnable,500);
            }
        }
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }
        // Recognizer errors are ignored, so no restart is scheduled from here.
        @Override
        public void onError(SpeechError error) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }
    };
    boolean diaoyong = false;
    /**
     * Clears leftover pieces and calls stopRecording before startListening, so each pass begins a
     * new session.
     */
    public void firstBegin() {
        mIatResults.clear();
        mAsr.stopRecording();
        mAsr.startListening(mRecognizerListener);
    }

    /**
     * Each callback is handled on its own: the map is cleared and recording stopped after joining,
     * so str holds only this result's text. optString returns "" for a missing sn, and a parse
     * error leaves sn null, which LinkedHashMap accepts as a key.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        String str = resultBuffer.toString();
        //【日志】
        Log.i("","【日志】" + "【识别内容】" + str);
        mIatResults.clear();
        mAsr.stopRecording();
        // Three fixed phrases open fixed pages without a server call; they are checked in order,
        // so text containing two of them opens the first.
        if(str.contains("中科汇联")){
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://www.site-one.example/");
            intent.putExtra("title","示例甲");
            this.startActivity(intent);
        }else if(str.contains("爱客服")){
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://www.site-two.example/");
            intent.putExtra("title","示例乙");
            this.startActivity(intent);
        }else if(str.contains("美澳居")){
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title","示例丙");
            intent.putExtra("url", "http://www.site-three.example/");
            this.startActivity(intent);
        }else if(!Utils.isEmpty(str)){
            diaoyong = true;
            judgeDomainExist(str);
        }
    }

    /**
     * Looks up the spoken text as a domain name, keyed by Constant.timeStr. A domainUrl in
     * resultObject opens in WebActivity whatever success says. Success with an empty resultObject
     * opens NXDomainActivity with an empty desc, and a resultObject without domainUrl gives
     * "暂未绑定". A refusal with no resultObject maps errorCode 404 and 403 to their reasons and any
     * other code to an empty desc.
     */
    public void judgeDomainExist(final String str) {
        RequestParams params = new RequestParams(Constant.judgeDomainExist);
        params.setConnectTimeout(MyApplication.NetWorkTime);
        params.addBodyParameter("encryptedKey",Constant.timeStr);
        params.addBodyParameter("domainName",str);
        Log.i("","【日志】"+"【域名检测】" + "【请求参数】" + params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Cleared before any goNxDomain call, because goNxDomain opens nothing while it is
                // true.
                diaoyong = false;
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】"+"【域名检测】" + "【返回结果】" + result);
                //使用try{}catch防止闪退  可能数据不对
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    String errorCode = jsonObject.getString("errorCode");
                    String resultObject = jsonObject.getString("resultObject");
                    if (success) {
                        if(Utils.isEmpty(resultObject)){
                            goNxDomain(str,"");
                        }else{
                            String domainUrl = JSON.parseObject(resultObject).getString("domainUrl");
                            if(Utils.isEmpty(domainUrl)){
                                goNxDomain(str,"暂未绑定");
                            }else{
                                Intent intent = new Intent(AwakeningActivity.this, WebActivity.class);
                                intent.putExtra("url", domainUrl);
                                startActivity(intent);
                            }
                        }
                    } else {
                        if(!Utils.isEmpty(resultObject)){
                            String domainUrl = JSON.parseObject(resultObject).getString("domainUrl");
                            if(Utils.isEmpty(domainUrl)){
                                goNxDomain(str,"暂未绑定");
                            }else{
                                Intent intent = new Intent(AwakeningActivity.this, WebActivity.class);
                                intent.putExtra("url", domainUrl);
                                startActivity(intent);
                            }
                        }else{
                            // Example: the reply {success:false, errorCode:"403"} for the spoken
                            // text abc calls goNxDomain("abc", "已被锁定").
                            if("404".equals(errorCode)){ // 包含敏感词
                                goNxDomain(str,"包含敏感词");
                            }else if("403".equals(errorCode)){ // 黑名单
                                goNxDomain(str,"已被锁定");
                            }else{
                                goNxDomain(str,"");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A bad reply resumes listening after 500 ms, as onError does. Paths that
                    // start another screen do not need this, because that screen pauses this one
                    // and onResume restarts listening on return.
                    diaoyong = false;
                    listenEnable = true;
                    handler.postDelayed(runnable,500);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                diaoyong = false;
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
                Log.e("", "【日志】联网的错误是=======" + ex.toString());
                listenEnable = true;
                handler.postDelayed(runnable,500);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
            }

            @Override
            public void onFinished() {
                // 取消显示加载类型
                LoadingUtils.getInstance().hide();
            }
        });
    }

    /**
     * Synchronized on the activity, and it opens the screen only when all three conditions hold: a
     * non-empty name, instance still set, and no lookup pending.
     */
    public synchronized void goNxDomain(String domainName,String desc){
        if(!Utils.isEmpty(domainName)){
            if(instance != null){
                if(!diaoyong){
                    Log.i("","【NXDomainActivity】start");
                    Intent it = new Intent(this,NXDomainActivity.class);
                    it.putExtra("desc",desc);
                    it.putExtra("name",domainName);
                    startActivity(it);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        listenEnable = true;
        handler.postDelayed(runnable,500);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the restart loop: the cleared flag keeps onEndOfSpeech from posting again, and
        // removeCallbacks drops a restart already queued.
        listenEnable = false;
        handler.removeCallbacks(runnable);
        mTts.stopSpeaking();
        mAsr.stopRecording();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_back:
                instance = null;
                finish();
                break;
        }
    }

    /**
     * The back key clears instance before the default back handling runs, so a late lookup reply
     * opens nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            instance = null;
        }
        return super.onKeyDown(keyCode, event);
    }
}
