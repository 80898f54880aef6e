/*
 * Shows one investment project's details on a two-page vertical pager and decides where the invest
 * button leads. onCreate reads the project fields from the intent, looks up the views and builds
 * the pager, whose adapter creates both page fragments. Each onResume posts "ViewInvestDetails"
 * for borrowId and registers for network-state changes. The response feeds both fragments, sets
 * the title and sets the invest button's state. It is also stored in detailsResult, which onclick
 * requires before sending the user to login, the real-name dialog or InvestActivity.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserId;
import com.dalralin.bean.ViewInvestDetailsResult;
import com.dalralin.fragment.InvestDetailPageOneFragment;
import com.dalralin.fragment.InvestDetailPageTwoFragment;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.VerticalViewPager;
import com.dalralin.view.blur_dialog.RealNameDialogFragment;

@ContentView(R.layout.activity_invest_details_2)
@SuppressLint("NewApi")
public class ViewInvestDetailsActivity2 extends BaseFragmentActivity implements Observer {


    /**
     * Read from the "borrowId" extra, defaulting to 0, and sent with every details request.
     */
    private int borrowId;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 加载图标
     */
    public ImageView ivLoading;
    public VerticalViewPager verticalViewPager;
    /**
     * Both pages are created once in the DummyAdapter constructor; getItem hands out these same
     * objects, and initView refreshes them in place.
     */
    private InvestDetailPageOneFragment investDetailPageOneFragment;
    private InvestDetailPageTwoFragment investDetailPageTwoFragment;
    private NetLayout netLayout;
    private ImageView ivBack;
    /**
     * Title, rate and deadline taken from the launching intent. They are passed on as strings to
     * InvestActivity and as ints to CalculatorActivity.
     */
    private String name;
    private int annualRate;
    private int deadline;


    public Button btnInvest;

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static ViewInvestDetailsActivity2 instance;
    private LoadingObject loadingObject = new LoadingObject("0");

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved pages are not restored: the adapter below makes both pages anew, and onResume
        // loads their data again.
        super.onCreate(null);
        ViewUtils.inject(this);
        // These lookups must come before initHead, which uses every one of these views.
        // verticalViewPager must also be set before the adapter is built, because the adapter's
        // constructor passes it to page two.
        btnInvest = findViewById(R.id.activity_invest_details_invest2);
        verticalViewPager = findViewById(R.id.vertical_viewpager);
        ivLoading = findViewById(R.id.common_loading);
        tvTitle = findViewById(R.id.common_title);
        ivBack = findViewById(R.id.common_left);
        Intent intent = getIntent();
        MobclickAgent.openActivityDurationTrack(false);
        instance = this;
        netLayout = getNetLayout(this);
        borrowId = intent.getIntExtra("borrowId", 0);
        initHead();
        // A missing "BorrowTitle" extra becomes "", so the extra sent to InvestActivity is never
        // null.
        name = intent.getStringExtra("BorrowTitle") != null ? intent.getStringExtra("BorrowTitle") : "";
        annualRate = intent.getIntExtra("AnnualRate", 0);
        deadline = intent.getIntExtra("Deadline", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        checkNetState(MXApplication.isNetConnect);
        MXApplication.netStateUtils.addObserver(this);
        MobclickAgent.onResume(this);
        // Shows the real-name dialog when the shared flag asks for it, then clears the flag so
        // later resumes do not show it again.
        if (MXApplication.isRealNameDialogShow) {
            RealNameDialogFragment blurDialogFragment = RealNameDialogFragment.newInstance(2, 5, false, false);
            blurDialogFragment.show(getFragmentManager(), "blur_sample");
            MXApplication.isRealNameDialogShow = false;
        }
    }

    /**
     * 标题
     */
    private void initHead() {
        tvTitle.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        // Shows the "Number" extra until the loaded response replaces it with the project's
        // number.
        tvTitle.setText(getIntent().getStringExtra("Number"));
        //加载图标
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        ivLoading.setTag(rotateAnimation);

        // Building the adapter also creates the two page fragments.
        verticalViewPager.setAdapter(new DummyAdapter(getSupportFragmentManager()));
        verticalViewPager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.px_0));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));

    }

    /**
     * A fixed two-page adapter: page 0 is the first details page and page 1 is the second.
     */
    public class DummyAdapter extends FragmentPagerAdapter {

        /**
         * Dummy Adapter.
         *
         * @param fm fragment manager
         */
        public DummyAdapter(FragmentManager fm) {
            super(fm);
            investDetailPageOneFragment = InvestDetailPageOneFragment.newInstance();
            // Page two gets the pager itself and the platform FragmentManager, not the support one
            // used by this adapter.
            investDetailPageTwoFragment = InvestDetailPageTwoFragment.newInstance(verticalViewPager, getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns page two.
            return position == 0 ? investDetailPageOneFragment : investDetailPageTwoFragment;
        }


        @Override
        public int getCount() {
            return 2;
        }

    }

    private ViewInvestDetailsResult detailsResult;

    private void initView() {
        // Posts the user id and borrowId. The response replaces detailsResult and refreshes both
        // pages on each resume.
        MXHttpUtils.sendPost(loadingObject, getApplicationContext(), true, "ViewInvestDetails", new UserId(String.valueOf(MXApplication.userId), borrowId), new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Result result = JSON.parseObject(responseInfo.result, Result.class);
                if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                    detailsResult = JSON.parseObject(result.getValue(), ViewInvestDetailsResult.class);
                    tvTitle.setText(detailsResult.getBorrowInfo().getNumber());
                    // Page one also gets the "BorrowAmount" extra, defaulting to 0; page two gets
                    // the project id from the response.
                    investDetailPageOneFragment.refreshData(detailsResult, getIntent().getIntExtra("BorrowAmount", 0));
                    investDetailPageTwoFragment.refreshData(detailsResult, detailsResult.getBorrowInfo().getId());
                    // Only a borrow status of 2 leaves the button usable with the invest_now text.
                    // Any other value, for example 3, disables it and shows
                    // project_invest_complete on a plain background.
                    if (detailsResult.getBorrowInfo().getBorrowStatus() == 2) {
                        btnInvest.setClickable(true);
                        btnInvest.setFocusable(true);
                        btnInvest.setText(StringUtils.getResourceString(R.string.invest_now));
                    } else {
                        btnInvest.setFocusable(false);
                        btnInvest.setClickable(false);
                        btnInvest.setText(StringUtils.getResourceString(R.string.project_invest_complete));
                        btnInvest.setBackgroundResource(R.color.bg_btn);
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), result.getMsg());
                }
            }

            // A failed request leaves detailsResult unchanged; if it is still null, the invest
            // button does nothing.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Unregistered while paused; onResume checks the state again and registers anew.
        MXApplication.netStateUtils.deleteObserver(this);
    }

    @Override
    public void onNetStateChange(boolean isConnect) {
        checkNetState(isConnect);
    }

    private void checkNetState(boolean isConnect) {
        com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
    }


    /**
     * activity_invest_details_invest2end is bound but has no case, so clicks on it do nothing.
     */
    @OnClick({R.id.common_left, R.id.activity_invest_details_invest2, R.id.activity_invest_details_invest_computer2, R.id.activity_invest_details_invest2end})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                finishTheActivity();
                break;
            case R.id.activity_invest_details_invest2:
                // Nothing happens until a details load has succeeded.
                if (detailsResult != null && detailsResult.getBorrowInfo() != null) {
                    // A user who is not logged in gets a toast and is sent to LoginActivity.
                    if (!MXApplication.preferences.getBoolean("is_login", false)) {
                        ToastUtil.show(getApplicationContext(), "尚未登录");
                        startActivity(new Intent(ViewInvestDetailsActivity2.this, LoginActivity.class));
                    } else {

                        // Logged-in users without the "is_chinapnr" flag get the real-name dialog
                        // instead of the invest screen.
                        if (!MXApplication.preferences.getBoolean("is_chinapnr", false)) {
                            RealNameDialogFragment blurDialogFragment = RealNameDialogFragment.newInstance(2, 5, false, false);
                            blurDialogFragment.show(getFragmentManager(), "blur_sample");
                        } else {
                            Intent intent = new Intent(ViewInvestDetailsActivity2.this, InvestActivity.class);
                            intent.putExtra("id", detailsResult.getBorrowInfo().getId());
                            intent.putExtra("number", detailsResult.getBorrowInfo().getNumber());
                            intent.putExtra("name", name);
                            // The deadline and rate go to InvestActivity as strings, for example
                            // "12" for an int of 12.
                            intent.putExtra("deadline", deadline + "");
                            intent.putExtra("rate", annualRate + "");
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.activity_invest_details_invest_computer2:
                Intent calculatorIntent = new Intent(this, CalculatorActivity.class);
                // The calculator receives the same intent values as ints, not as strings.
                calculatorIntent.putExtra("annualRate", annualRate);
                calculatorIntent.putExtra("deadline", deadline);
                startActivity(calculatorIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the activity and then lets the superclass handle the key as well.
            finishTheActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束Activity
     */
    private void finishTheActivity() {
        finish();
    }

}
