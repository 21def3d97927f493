/*
 * Shows the invitation-activity web page inside a WebView and bridges it to native code. initView
 * enables JavaScript, keeps same-host http(s) links inside the WebView while handing other links
 * to the system, and exposes AndroidtoJs to the page as AndroidWebView. The page URL carries
 * Constant.userKey and MyApplication.userId as query parameters and is loaded in initView and
 * again on every onResume. Page scripts call into AndroidtoJs either to ask MainActivity to share
 * or to open other pages in WebActivity.
 */
package com.pribevo.app.vdns.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.activity.MainActivity;
import com.pribevo.app.vdns.activity.WebActivity;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.Utils;

/**
 * 活动
 */
public class HuoDongfragment extends BaseFragment implements View.OnClickListener {

    WebView webview;
    TextView tv_title;
    /**
     * Holds the last URL loaded into the WebView; it is rebuilt before each load.
     */
    String theUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_huodong, container, false);
        webview = (WebView) view.findViewById(R.id.webview);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(getActivity().getResources().getString(R.string.yaoqinghuodong));
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void initView() {
        WebSettings settings = webview.getSettings();
        // JavaScript must be on for the page to call the AndroidWebView bridge.
        settings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode lets the page size itself from its viewport meta tag
        // and start zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never follows a link on its own:
                // same-host links are loaded explicitly, and anything else, e.g. a tel: link or a
                // link to another host, goes to an ACTION_VIEW intent.
                if (isActivityHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("", "【日志】无法打开链接 " + url);
                    }
                }
                return true;
            }
        });
        //接收网页标题
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        // This replaces the plain WebChromeClient set above; onReceivedTitle only calls super, so
        // the page title is not copied into tv_title.
        webview.setWebChromeClient(wvcc);
        // Registered before loadUrl so the first page load can already see the bridge object.
        webview.addJavascriptInterface(new AndroidtoJs(), "AndroidWebView");
        // The page URL carries the user key and member id; onResume builds it again from the
        // current login state.
        theUrl = Constant.toIndex+"?encryptedKey="+Constant.userKey+"&memberId="+ MyApplication.userId;
        Log.i("", "【活动页地址】=" + Constant.toIndex);
        webview.loadUrl(theUrl);
    }


    /**
     * Returns true only for an http or https URL whose host equals the host of Constant.toIndex,
     * ignoring case; a null URL, a missing host or any other scheme returns false, and port and
     * path are not compared.
     */
    private boolean isActivityHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(Constant.toIndex);
        String scheme = target.getScheme();
        String host = target.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(base.getHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        theUrl = Constant.toIndex+"?encryptedKey="+Constant.userKey+"&memberId="+ MyApplication.userId;
        if(!Utils.isEmpty(theUrl)) {
            webview.loadUrl(theUrl);
        }
    }
    @Override
    public void onClick(View view) {
    }

    public static HuoDongfragment newInstance(String content) {

        Bundle args = new Bundle();
        args.putString("ARGS", content);
        HuoDongfragment fragment = new HuoDongfragment();
        fragment.setArguments(args);
        return fragment;
    }
    public class AndroidtoJs {
        @JavascriptInterface
        public void shareWeiXin(String msg) {
            Log.i("", "【日志】 "+msg);
            MainActivity activity = (MainActivity) getActivity();
            activity.share(MainActivity.SHARE_TYPE.Type_WXSceneSession);
        }
        @JavascriptInterface
        public void shareWeiXinCircle(String msg) {
            Log.i("", "【日志】 "+msg);
            MainActivity activity = (MainActivity) getActivity();
            activity.share(MainActivity.SHARE_TYPE.Type_WXSceneTimeline);
        }
        @JavascriptInterface
        public void rewardRules() {
            // Uses the time-based key, unlike the record and QR code pages, which send the user
            // key and member id.
            String url = Constant.rewardRules+"?encryptedKey="+Constant.timeStr;
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }
        @JavascriptInterface
        public void activityRecord() {
            String url = Constant.activityRecord+"?encryptedKey="+Constant.userKey+"&memberId="+MyApplication.userId;
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }
        @JavascriptInterface
        public void activityQrcode() {
            String url = Constant.activityQrcode+"?encryptedKey="+Constant.userKey+"&memberId="+MyApplication.userId;
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
        }
    }
}
