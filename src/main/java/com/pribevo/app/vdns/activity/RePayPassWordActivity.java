/*
 * Changes the locally stored payment password without any network call. The current user is kept
 * as JSON under the "UserBean" key in SpUtils. onClick reads three fields, checks the hash of the
 * first against the stored pay-password hash, and writes back the hash of the new entry. initView
 * must run after setContentView so that findViewById can find the views it wires up.
 */
package com.pribevo.app.vdns.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.CompactUtil;
import com.pribevo.app.vdns.util.SpUtils;
import com.pribevo.app.vdns.util.Utils;

public class RePayPassWordActivity extends BaseActivity{

    RelativeLayout rl_back;

    TextView tv_title;
    /**
     * et_pwd holds the current password, et_pwd2 the new one and et_pwd3 its confirmation.
     */
    EditText et_pwd,et_pwd2,et_pwd3;

    TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repaypassword);
        CompactUtil.setStatusBarColor(getWindow(), Color.parseColor("#2B2929"));  //设置状态栏颜色
        initView();
    }

    public void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        et_pwd=(EditText)findViewById(R.id.et_pwd);
        et_pwd2=(EditText)findViewById(R.id.et_pwd2);
        et_pwd3=(EditText)findViewById(R.id.et_pwd3);


        tv_submit=(TextView)findViewById(R.id.tv_submit);

        tv_title.setText(getResources().getString(R.string.zhifumima));

        rl_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                // The stored user is read again on each submit, so the comparison uses whatever
                // the last save wrote.
                String userStr = SpUtils.getString(this, "UserBean");
                UserBean oldUserBean = JSON.parseObject(userStr, UserBean.class);

                String oldPwd=et_pwd.getText().toString();
                String newPwd=et_pwd2.getText().toString();
                String sureNewPwd=et_pwd3.getText().toString();
                // Each check stops at the first failure with break, so one tap shows one toast.
                // The order is: empty old password, wrong old password, empty new password, then
                // confirmation mismatch.
                if (Utils.isEmpty(oldPwd)) {
                    Utils.showtoast(this, R.string.qingshuruyuanzhifumima);
                    break;
                }
                // The stored value is a SHA-256 hash, so the typed password is hashed before it is
                // compared.
                if (!Utils.sha256(oldPwd).equals(oldUserBean.getPayPassWord())) {
                    Utils.showtoast(this, R.string.yuanmimaerr);
                    break;
                }
                if (Utils.isEmpty(newPwd)) {
                    Utils.showtoast(this, R.string.qingshuruxindezhifumima);
                    break;
                }
                if (!newPwd.equals(sureNewPwd)) {
                    Utils.showtoast(this, R.string.liangcishurumimabutong);
                    break;
                }
                // Only the pay-password field changes; the rest of the parsed bean is written back
                // under the same key.
                oldUserBean.setPayPassWord(Utils.sha256(newPwd));
                SpUtils.setString(this,"UserBean",JSON.toJSONString(oldUserBean));
                Utils.showtoast(this, R.string.xiugaichenggong);
                finish();
                break;
        }

    }
}
