/*
 * Runs the "更多" tab: a title, rows for the about, feedback and invite screens, and a logout row
 * shown only while logged in. onCreateView inflates the layout, injects the views, sets the title
 * and registers this fragment as click listener. onResume toggles the logout row from "is_login"
 * on every resume. Confirming logout clears cached preferences, starts LogoutService, hides the
 * row and switches the host to tab 0.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.activity.AboutActivity;
import com.dalralin.activity.FeedBackActivity;
import com.dalralin.activity.InviteActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.MXActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.service.LogoutService;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.DialogFactory;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.dialog.UpdateDialog;

/**
 * 更多界面
 *
 * @ClassName: MainTabMore
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MainTabMore extends Fragment implements View.OnClickListener {

    @ViewInject(R.id.fragment_more_about)
    public RelativeLayout rlAbout;
    @ViewInject(R.id.fragment_more_feedback)
    public RelativeLayout rlFeedback;
    @ViewInject(R.id.fragment_more_invite)
    public RelativeLayout rlInvite;
    @ViewInject(R.id.common_title)
    public TextView tvTitle;
    @ViewInject(R.id.ll_logout)
    public LinearLayout llOut;
    private static final String TAG = "MainTabMore";

    private MXActivity mxActivity;

    // The system recreates this fragment through this constructor; onCreateView then takes
    // mxActivity, on which the logout confirm calls setTabSelection, from the host.
    public MainTabMore() {
        super();
    }

    // The stored host is replaced by getActivity() in onCreateView.
    public MainTabMore(MXActivity mxActivity) {
        super();
        this.mxActivity = mxActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_04, container, false);
        // The host must be an MXActivity, since the logout confirm calls setTabSelection on it.
        mxActivity = (MXActivity) getActivity();
        // Injection must come before initView and initListener, which use the injected fields.
        ViewUtils.inject(this, view);//view注入框架
        initView();//初始化数据view
        initListener();//初始化事件view
        return view;
    }

    private void initListener() {
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        llOut.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainTabMore");

        // Checked on every resume, so a login or logout made on another screen shows or hides the
        // row here.
        if (!MXApplication.preferences.getBoolean("is_login", false))
            llOut.setVisibility(View.GONE);
        else llOut.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTabMore");

    }

    private void initView() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("更多");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_more_invite:// 邀请有奖
                if (!MXApplication.preferences.getBoolean(
                        "is_login", false)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // The current MXApplication.page goes to the login screen as the "page" extra.
                    intent.putExtra("page", MXApplication.page);
                    startActivity(intent);
                } else
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                break;
            case R.id.fragment_more_feedback:// 意见反馈
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.fragment_more_about:// 关于我们
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

            case R.id.ll_logout:// 退出

                // Nothing happens unless the dialog reports isTrue; a cancel leaves login state
                // and the row as they were.
                DialogFactory.createCommonDialog(getActivity(), 2, new UpdateDialog.onSubmitListener() {

                    @Override
                    public void onSubmit(boolean isTrue) {
                        if (isTrue) {
                            ToastUtil.show(getActivity(), "退出成功");
                            // Cached preferences are cleared before LogoutService starts; the row
                            // is hidden now, and onResume keeps it hidden while "is_login" reads
                            // false.
                            CommonUtils.clearSharePreferenceCache();
                            getActivity().startService(new Intent(getActivity(), LogoutService.class));
                            llOut.setVisibility(View.GONE);
                            mxActivity.setTabSelection(0);

                        }
                    }
                });
                break;

            default:
                break;
        }
    }

}
