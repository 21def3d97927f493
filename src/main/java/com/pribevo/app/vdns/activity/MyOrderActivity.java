/*
 * Shows one order list per tab and switches among them in a shared container. tabs, fragments and
 * states are parallel arrays indexed 0 to 3, and current holds the visible index, or -1 before the
 * first switch. showTab hides and recolors the old tab, then creates the chosen fragment with its
 * state value on the first visit or shows it again on later ones.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.fragment.OrderFragment;
import com.pribevo.app.vdns.util.CompactUtil;

/**
 * 我的订单：全部、待支付、已完成、支付超时四个标签
 */
public class MyOrderActivity extends BaseActivity {
    RelativeLayout rl_back;
    TextView tv_title;
    TextView[] tabs = new TextView[4];
    OrderFragment[] fragments = new OrderFragment[4];
    /**
     * Filter handed to each OrderFragment by tab index; the first tab gets null, the other three
     * get these values in tab order.
     */
    String[] states = {null, "0", "1", "2"};
    /**
     * -1 means nothing is shown yet, so the first showTab skips the hide and recolor step.
     */
    int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));
        initView();
        showTab(0);
    }

    public void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tabs[0] = (TextView) findViewById(R.id.tv_tab_all);
        tabs[1] = (TextView) findViewById(R.id.tv_tab_daizhifu);
        tabs[2] = (TextView) findViewById(R.id.tv_tab_yiwancheng);
        tabs[3] = (TextView) findViewById(R.id.tv_tab_chaoshi);

        tv_title.setText(getResources().getString(R.string.dingdan_biaoti));
        rl_back.setOnClickListener(this);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    public void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(getResources().getColor(R.color.text_black));
        }
        // Fragments are created lazily. Example: from tab 0, tapping tab 2 hides fragments[0],
        // turns tabs[0] black, builds fragments[2] with "1", adds it to fl_order, colors tabs[2]
        // and sets current to 2.
        if (fragments[index] == null) {
            fragments[index] = new OrderFragment(states[index]);
            transaction.add(R.id.fl_order, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        tabs[index].setTextColor(getResources().getColor(R.color.bind_blue));
        transaction.commit();
        // The early return at the top depends on this value to ignore a second tap on the same
        // tab.
        current = index;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_tab_all:
                showTab(0);
                break;
            case R.id.tv_tab_daizhifu:
                showTab(1);
                break;
            case R.id.tv_tab_yiwancheng:
                showTab(2);
                break;
            case R.id.tv_tab_chaoshi:
                showTab(3);
                break;
        }
    }
}
