/*
 * Shows the signed-in user's profile (avatar, name, nickname, sex and mobile) and opens an editor
 * when the name, mobile or sex row is tapped. initData takes the QQ or WeChat profile from
 * UserManager according to the "param_user_type" extra and fills the views. Each row starts
 * UpdateUserInfoActivity for a result, passing the field type and the account kind.
 * onActivityResult maps the request code back to the field, updates the view and the local
 * UserInfo, and saves the profile through UserManager.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.TitleBar;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout nameLayout;
    private TextView nicknameTv;
    private RelativeLayout phoneLayout;
    private AsyncImageView avatarIv = null;
    private RelativeLayout sexLayout = null;
    private TextView sexTv = null;
    private TextView phoneTv = null;
    private TextView nameTv = null;
    private TitleBar titleBar = null;
    /**
     * 1 for a QQ account and 2 for WeChat; passed unchanged to the editor, and to UserManager when
     * saving.
     */
    private int type;
    /**
     * Local copy of the profile; values returned by the editor are applied here before it is
     * saved.
     */
    private UserInfo userInfo = new UserInfo();

    private void initViews() {
        this.titleBar = (TitleBar) findViewById(R.id.userinfo_title_bar);
        this.avatarIv = (AsyncImageView) findViewById(R.id.setting_user_pic_iv);
        this.nameLayout = (RelativeLayout) findViewById(R.id.userinfo_name_layout);
        this.sexLayout = (RelativeLayout) findViewById(R.id.userinfo_sex_layout);
        this.phoneLayout = (RelativeLayout) findViewById(R.id.userinfo_phone_layout);
        this.nicknameTv = (TextView) findViewById(R.id.userinfo_nickname_tv);
        this.nameTv = (TextView) findViewById(R.id.userinfo_name_tv);
        this.sexTv = (TextView) findViewById(R.id.userinfo_sex_tv);
        this.phoneTv = (TextView) findViewById(R.id.userinfo_phone_tv);
    }

    private void setListeners() {
        this.titleBar.setBackClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });
        this.nameLayout.setOnClickListener(this);
        this.sexLayout.setOnClickListener(this);
        this.phoneLayout.setOnClickListener(this);
    }

    private void initData() {
        this.type = getIntent().getIntExtra("param_user_type", -1);
        // Any value other than 1 or 2, including the default -1 for a missing extra, closes the
        // screen without filling any view.
        if (this.type == 1) {
            this.userInfo.initQQUserInfo(UserManager.getInstance().getQqUserInfo());
        } else {
            if (this.type == 2) {
                this.userInfo.initWeixinUserInfo(UserManager.getInstance().getWeiXinUserInfo());
            } else {
                finish();
                return;
            }
        }
        this.avatarIv.setImageUrl(this.userInfo.getAvatar(), R.drawable.default_avatar_white);
        this.nameTv.setText(this.userInfo.getName());
        this.nicknameTv.setText(this.userInfo.getNickname());
        // Any sex value other than "1" or "2" leaves the sex text as the layout set it.
        if ("1".equals(this.userInfo.getSex())) {
            this.sexTv.setText("男");
        } else if ("2".equals(this.userInfo.getSex())) {
            this.sexTv.setText("女");
        }
        this.phoneTv.setText(this.userInfo.getMobile());
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK changes nothing, for example when the editor closes by
        // back without a sex change.
        if (resultCode == RESULT_OK) {
            // Request codes 0, 1 and 2 match the name, mobile and sex rows set up in onClick, and
            // each branch also requires its extra.
            if (requestCode == 0 && data != null && data.hasExtra("name")) {
                String name = data.getStringExtra("name");
                this.nameTv.setText(name);
                this.userInfo.setName(name);
            } else if (requestCode == 1 && data != null && data.hasExtra("mobile")) {
                String mobile = data.getStringExtra("mobile");
                this.phoneTv.setText(mobile);
                this.userInfo.setMobile(mobile);
            } else if (requestCode == 2 && data != null && data.hasExtra("sex")) {
                String sex = data.getStringExtra("sex");
                // Any sex value other than "1" is shown as the second option.
                this.sexTv.setText("1".equals(sex) ? "男" : "女");
                this.userInfo.setSex(sex);
            }
            // Runs on every RESULT_OK, even when no branch above matched, in which case the
            // unchanged profile is saved again.
            UserManager.getInstance().updateUserInfo(this.userInfo, this.type);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The editor receives "type" (1 name, 2 mobile, 3 sex) and the account kind; the request
        // code selects the branch in onActivityResult.
        Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        int id = view.getId();
        // A view whose id matches none of the three rows falls through without starting anything.
        if (id != R.id.userinfo_name_layout) {
            if (id != R.id.userinfo_phone_layout) {
                if (id == R.id.userinfo_sex_layout) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_personalCenter_modifyPhone_click");
                    intent.putExtra("type", 3);
                    intent.putExtra("param_user_type", this.type);
                    startActivityForResult(intent, 2);
                    return;
                }
                return;
            }
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_personalCenter_modifySex_click");
            intent.putExtra("type", 2);
            intent.putExtra("param_user_type", this.type);
            startActivityForResult(intent, 1);
            return;
        }
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_personalCenter_rename_click");
        intent.putExtra("type", 1);
        intent.putExtra("param_user_type", this.type);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initViews();
        setListeners();
        initData();
        // Recorded even when initData has already called finish(), because finish() does not stop
        // onCreate from continuing.
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_settings_mine_pv");
    }
}
