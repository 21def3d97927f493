/*
 * Serves as the parent of the app's screens. It applies the language code in
 * LanguageUtil.LanguageType to the resource configuration before each screen is created, and
 * supplies an empty click handler for subclasses to override.
 */
package com.pribevo.app.vdns.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pribevo.app.vdns.util.LanguageUtil;
import com.pribevo.app.vdns.util.Utils;

import java.util.Locale;

/**
 * 界面基类，按LanguageUtil.LanguageType设置界面语言
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that layouts and strings loaded by the subclass use the
        // chosen locale.
        initLocaleLanguage();
        super.onCreate(savedInstanceState);
    }

    private void initLocaleLanguage() {
        //获取系统的Resources对象
        Resources resources = getResources();
        //获取系统的配置对象
        Configuration config = resources.getConfiguration();

        // An empty or unset type falls back to "cn", the same default MyApplication uses.
        if(Utils.isEmpty(LanguageUtil.LanguageType)){
            LanguageUtil.LanguageType = "cn";
        }

        //配置语言
        config.locale = new Locale(LanguageUtil.LanguageType);
        //更新配置
        resources.updateConfiguration(config,resources.getDisplayMetrics());

    }

    @Override
    public void onClick(View v) {

    }
}
