/*
 * Hosts four tab fragments in one container and switches among them from the tab labels. initView
 * creates each fragment once and shows the home one. Later clicks go through onClick to
 * showFragment, which hides the current fragment and shows or adds the chosen one, so a tab keeps
 * its state while hidden. currentFragment is the shared marker of what is on screen. share builds
 * a link carrying the stored key and member id and sends it as plain text to one of two fixed
 * external share screens.
 */
package com.pribevo.app.vdns.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.fragment.HomeFragment;
import com.pribevo.app.vdns.fragment.HuoDongfragment;
import com.pribevo.app.vdns.fragment.JiFenFragment;
import com.pribevo.app.vdns.fragment.MyFragment;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.Constant;
import com.pribevo.app.vdns.util.Utils;
import com.pribevo.app.vdns.version.ZUpdateApk;

/**
 * 主界面：首页、活动、积分、我的四个标签
 */
public class MainActivity extends BaseActivity {

    /**
     * Chooses which of the two fixed share components share() targets; any value other than
     * Type_WXSceneSession goes to the second one.
     */
    public enum SHARE_TYPE {
        Type_WXSceneSession, Type_WXSceneTimeline
    }

    TextView tv_home, tv_huodong, tv_jifen, tv_my;
    HomeFragment homeFragment;
    HuoDongfragment huoDongfragment;
    JiFenFragment jiFenFragment;
    MyFragment myFragment;
    /**
     * Null until the first showFragment call, then the visible fragment; showFragment compares
     * against it to skip repeat taps.
     */
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        new ZUpdateApk(this, false);
    }

    public void initView() {
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_huodong = (TextView) findViewById(R.id.tv_huodong);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_my = (TextView) findViewById(R.id.tv_my);
        tv_home.setOnClickListener(this);
        tv_huodong.setOnClickListener(this);
        tv_jifen.setOnClickListener(this);
        tv_my.setOnClickListener(this);

        // Built once here and reused, so switching tabs never recreates a fragment.
        homeFragment = HomeFragment.newInstance("home");
        huoDongfragment = HuoDongfragment.newInstance("huodong");
        jiFenFragment = JiFenFragment.newInstance("jifen");
        myFragment = MyFragment.newInstance("my");
        showFragment(homeFragment, tv_home);
    }

    public void showFragment(Fragment fragment, TextView tab) {
        // Tapping the tab already shown does nothing, so no empty transaction runs and no labels
        // are recolored.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment is added to fl_content only on its first visit; later visits just show it
        // again instead of adding it a second time.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commit();
        // Updated right after commit so the next call hides the fragment that is now visible.
        currentFragment = fragment;

        // Every label is reset to grey before the chosen one is highlighted, so exactly one tab is
        // colored.
        tv_home.setTextColor(getResources().getColor(R.color.text_grey));
        tv_huodong.setTextColor(getResources().getColor(R.color.text_grey));
        tv_jifen.setTextColor(getResources().getColor(R.color.text_grey));
        tv_my.setTextColor(getResources().getColor(R.color.text_grey));
        tab.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 分享活动链接到微信好友或朋友圈
     */
    public void share(SHARE_TYPE type) {
        // The text is the share base address followed by the stored key and the member id as two
        // query parameters, so the shared link identifies the sharing member.
        String url = Constant.activityShare + "?encryptedKey=" + Constant.userKey + "&memberId=" + MyApplication.userId;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        if (type == SHARE_TYPE.Type_WXSceneSession) {
            // The explicit component sends the intent straight to one app's share screen instead
            // of showing a chooser.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        } else {
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showtoast(this, R.string.weixinweianzhuang);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_home:
                showFragment(homeFragment, tv_home);
                break;
            case R.id.tv_huodong:
                showFragment(huoDongfragment, tv_huodong);
                break;
            case R.id.tv_jifen:
                showFragment(jiFenFragment, tv_jifen);
                break;
            case R.id.tv_my:
                showFragment(myFragment, tv_my);
                break;
        }
    }
}
