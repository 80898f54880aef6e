/*
 * Shows the signed-in user's details from shared preferences: a masked phone number, ID number,
 * real name and user name, below a title bar with a back icon. xUtils injection binds the layout
 * and fields in onCreate before the header and values are filled in. The screen listens for
 * connectivity changes only between onResume and onPause, which it uses to toggle its offline
 * indicator.
 */
package com.dalralin.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.NetLayout;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.StringUtils;

/**
 * 个人信息界面
 */
@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity implements Observer {

    @ViewInject(R.id.activity_user_info_phonenum)
    public TextView tvPhoneNum;
    @ViewInject(R.id.activity_user_info_id)
    public TextView tvId;
    @ViewInject(R.id.activity_user_info_realname)
    public TextView tvRealName;
    @ViewInject(R.id.activity_user_info_username)
    public TextView tvUsername;

    @ViewInject(R.id.common_title)
    public TextView tvTitle;

    @ViewInject(R.id.common_left)
    public ImageView ivBack;

    private NetLayout netLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout and the @ViewInject fields; initHead and initView below
        // use those fields, so this call must come first.
        ViewUtils.inject(this);
        // The main screen turns this tracking off; this screen turns it on and pairs it with the
        // onResume and onPause calls.
        MobclickAgent.openActivityDurationTrack(true);
        netLayout = getNetLayout(this);
        initHead();
        initView();
    }

    private void initView() {
        // Only an 11-character number is masked, keeping the first 3 and last 4 characters:
        // 12345678901 becomes 123****8901. Any other length leaves the field as the layout set it.
        if (MXApplication.preferences.getString("user_phone_num", "").length() == 11) {
            try {
                // 手机号中间四位以*号显示
                String phoneHead = MXApplication.preferences.getString(
                        "user_phone_num", "").substring(0, 3);
                String phoneTail = MXApplication.preferences.getString(
                        "user_phone_num", "").substring(7, 11);
                tvPhoneNum.setText(phoneHead + "****" + phoneTail);
            } catch (Exception e) {
                // If slicing throws, the unmasked number is shown instead.
                tvPhoneNum.setText(MXApplication.preferences.getString(
                        "user_phone_num", ""));
            }
        }
        // These keys are filled by the main screen's account-tab UserSecurityInfo request; a
        // missing key shows as empty text.
        tvId.setText(MXApplication.preferences.getString("card_id", ""));
        tvRealName.setText(MXApplication.preferences.getString("card_id_name",
                ""));
        tvUsername.setText(MXApplication.preferences.getString("userName", ""));
    }

    @OnClick({R.id.common_left})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.common_left:
                finishTheActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        checkNetState(MXApplication.isNetConnect);
        // Paired with the removal in onPause; the checkNetState call above syncs the indicator
        // with any change missed while paused.
        MXApplication.netStateUtils.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MXApplication.netStateUtils.deleteObserver(this);
    }

    @Override
    public void onNetStateChange(boolean isNetConnect) {
        checkNetState(isNetConnect);
    }

    private void checkNetState(boolean isNetConnect) {
        // Fully qualified because the imported xUtils ViewUtils already uses the short name.
        com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isNetConnect, netLayout);
    }

    private void initHead() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringUtils.getResourceString(R.string.person_info));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen through the same method as the title-bar icon; the event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishTheActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishTheActivity() {
        this.finish();
    }
}
