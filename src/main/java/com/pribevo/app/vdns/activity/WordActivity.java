/*
 * Shows one of four fixed articles. The type extra indexes three parallel arrays of images, titles
 * and body texts, and initView sets all three views from the same index.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.CompactUtil;

/**
 * 资讯详情，extra "type" 0-3 对应首页的四条资讯
 */
public class WordActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title, tv_word_title, tv_content;
    ImageView im_word;
    /**
     * Index into pics, titles and contents; defaults to 0 when the extra is absent and must be 0
     * to 3.
     */
    int type;

    /**
     * The three arrays must keep the same order and length, since one type value picks from each.
     */
    int[] pics = {R.mipmap.word1pic_home, R.mipmap.word2pic_home, R.mipmap.word3pic_home, R.mipmap.word4pic_home};
    int[] titles = {R.string.word1_title, R.string.word2_title, R.string.word3_title, R.string.word4_title};
    int[] contents = {R.string.word1_text, R.string.word2_text, R.string.word3_text, R.string.word4_text};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
    }

    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_word_title = (TextView) findViewById(R.id.tv_word_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        im_word = (ImageView) findViewById(R.id.im_word);

        tv_title.setText(getResources().getString(R.string.zixunxiangqing));
        im_word.setImageResource(pics[type]);
        tv_word_title.setText(getResources().getString(titles[type]));
        tv_content.setText(getResources().getString(contents[type]));
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
