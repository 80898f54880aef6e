/*
 * Runs the home tab: a banner slider, an eight-cell shortcut grid and an accumulated-earnings line
 * inside a pull-to-refresh scroll view. onCreateView inflates and injects the views, binds the
 * grid adapter to the shared list, schedules a delayed sizing pass and wires the listeners.
 * onResume refills the list from the "is_login" preference. Pull-to-refresh and the host's
 * index-tab click both call initView, whose "Index" post builds the slider once and updates the
 * earnings text. Grid cells and buttons open activities or go through checkPrn, which shows a
 * real-name dialog, opens the recharge screen or switches the host to tab 2.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.activity.FeedBackActivity;
import com.dalralin.activity.InviteActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.MXActivity;
import com.dalralin.activity.RegisterStep1Activity;
import com.dalralin.activity.UserChargeQPInfoActivity;
import com.dalralin.activity.WebViewActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.Index;
import com.dalralin.bean.IndexGridview;
import com.dalralin.bean.IndexResult;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserSecurityInfo;
import com.dalralin.common.APPConstants;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.ViewUtils;
import com.dalralin.view.blur_dialog.RealNameDialogFragment;
import com.dalralin.view.daimajia.slider.library.Animations.DescriptionAnimation;
import com.dalralin.view.daimajia.slider.library.Indicators.PagerIndicator;
import com.dalralin.view.daimajia.slider.library.SliderLayout;
import com.dalralin.view.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.dalralin.view.daimajia.slider.library.SliderTypes.TextSliderView;
import com.dalralin.view.dialog.GuideDialog;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * index主页
 *
 * @ClassName: MainTabIndex
 */
@SuppressLint({"NewApi", "ValidFragment"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainTabIndex extends Fragment implements
        PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener {

    // Slides are added only in the first successful Index response that carries pictures; later
    // responses only restart its cycle.
    @ViewInject(R.id.slider2)
    public SliderLayout mSlider;
    @ViewInject(R.id.index_invest_rl)
    public RelativeLayout rlInvest;
    @ViewInject(R.id.index_invite_rl)
    public RelativeLayout rlInvite;
    @ViewInject(R.id.index_person_info)
    public ImageView ivPersonInfo;
    @ViewInject(R.id.fragment_index_accumulative)
    public TextView tvAccumulative;
    @ViewInject(R.id.index_gridview1)
    public GridView gridView;

    // Handed to the Index request inside a ReqObject; it also carries rotateAnimation as its tag.
    @ViewInject(R.id.fragment_index_loading2)
    public ImageView ivLoading;

    @ViewInject(R.id.fragment_index_scrollview1)
    public PullToRefreshScrollView mPullRefreshScrollView;
    private Animation rotateAnimation;
    // Replaced by each successful Index response; read only inside that response's callback.
    private IndexResult indexResult;
    private static final String TAG = "MainTabIndex";

    // Shared by the adapter and the item-click listener, which reads list.get(position), so the
    // click and the shown cell stay in step only because addGridList refills this same instance
    // and then notifies the adapter.
    private List<IndexGridview> list = new ArrayList<IndexGridview>();
    private CommonAdapter<IndexGridview> adapter;
    private MXActivity activity;
    // Separate LoadingObject instances: this one goes with the UserSecurityInfo post in checkPrn,
    // the next with the Index post in initView.
    private LoadingObject loadingObject = new LoadingObject("0");
    private LoadingObject loadingObject2 = new LoadingObject("0");
    // Only its nullness is used: it stays null until slides are built, then becomes an empty list
    // so later responses skip slide creation.
    private List<String> file_maps;
    // Holds one click-through URL per slide, indexed by the same slide index stored in each
    // slider's bundle.
    private String[] webUrls;

    // The system recreates this fragment through the empty constructor; onCreateView then takes
    // activity, needed for tab switching and for the tab-click listener, from the host.
    public MainTabIndex() {
        super();
    }

    // The stored activity is replaced by getActivity() in onCreateView, so both constructors end
    // up with the host.
    public MainTabIndex(MXActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_tab_01, container, false);
        // The host must be an MXActivity; any other host makes this cast throw.
        activity = (MXActivity) getActivity();
        // Injection must run before the adapter and listeners are attached, since gridView and the
        // other annotated fields are null until then.
        com.lidroid.xutils.ViewUtils.inject(this, v);
        adapter = new CommonAdapter<IndexGridview>(activity, list, R.layout.gridview_index) {

            @Override
            public void convert(ViewHolder helper, IndexGridview item, int position) {
                // Each cell shows the tab name and the image resource held by its IndexGridview.
                helper.setText(R.id.index_gridview_text, item.getTabName());
                helper.setImageResource(R.id.index_gridview_img, item.getImgID());
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {


                // The feedback, newcomer-reward web page and register entries are matched by name
                // before any login check, so they work logged out. Every other cell needs
                // "is_login": logged out, tapping "登录" at position 1 falls through to
                // LoginActivity.
                if (list.get(position).getTabName().equals("我要吐槽")) {
                    startActivity(new Intent(getActivity(), FeedBackActivity.class));
                } else if (list.get(position).getTabName().equals("新手奖励")) {
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity.class);
                    intent.putExtra("url", APPConstants.getServer() + "/app/instruction/award");
                    startActivity(intent);
                } else if (list.get(position).getTabName().equals("注册")) {
                    startActivity(new Intent(getActivity(), RegisterStep1Activity.class));
                } else if (!MXApplication.preferences.getBoolean(
                        "is_login", false)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (position == 0 && MXApplication.preferences.getBoolean("is_login", false)) {
                    checkPrn(false);


                } else if (list.get(position).getTabName().equals("充值")) {
                    // Logged in, "充值" sits at position 1, so it reaches this branch and
                    // checkPrn(true) opens the recharge screen unless the real-name dialog is due.
                    checkPrn(true);
                    return;
                } else {
                    // Remaining cells open the activity class carried by their IndexGridview.
                    startActivity(new Intent(getActivity(), list.get(
                            position).getCls()));
                }

            }
        });
        // After 500 ms the handler runs setListViewHeight, which measures item 0; the delay lets
        // onResume fill the list first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 500);
        initListener();

        // The key is read with default true, so the guide dialog is queued once; the flag is
        // committed as false before the message is sent.
        if (MXApplication.preferences.getBoolean("is_firsr_in", true)) {
            MXApplication.preferences.edit().putBoolean("is_firsr_in", false).commit();
            guideHandler.sendEmptyMessage(0);
        }


        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainTabIndex");

    }

    // When "is_chinapnr" is false and MXApplication.isClicked is true, the real-name dialog is
    // shown and isClicked is cleared, so the dialog appears once until isClicked is set again.
    // Otherwise isCharge true opens the recharge screen; false selects host tab 2, sets page 3 and
    // may fetch security info. For example, "is_chinapnr" false with isClicked false skips the
    // dialog and takes the else branch.
    private void checkPrn(boolean isCharge) {
        if (!MXApplication.preferences.getBoolean("is_chinapnr", false) && MXApplication.isClicked) {
            MXApplication.isClicked = false;
            RealNameDialogFragment newFragment = RealNameDialogFragment.newInstance(2, 5.0f, false, false);
            newFragment.show(getFragmentManager(), "blur_sample");
        } else {
            if (isCharge) {
                startActivity(new Intent(getActivity(), UserChargeQPInfoActivity.class));
            } else {
                activity.setTabSelection(2);
                MXApplication.page = 3;
                // The security-info request is made only while no card_id is cached; an absent key
                // reads as "" and counts as missing.
                if (MXApplication.preferences.getString("card_id", "").equals(""))
                    MXHttpUtils.sendPost(loadingObject, activity, true,
                            "UserSecurityInfo", new Index(MXApplication.userId), null,
                            new MXHttpUtils.HttpConnet() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {

                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {

                                    Result result = JSON.parseObject(responseInfo.result,
                                            Result.class);
                                    // Only status 0 with a non-empty value is stored; any other
                                    // reply, and onFailure, leaves the cached preferences
                                    // unchanged.
                                    if (result.status == 0
                                            && result.getValue() != null
                                            && !result.getValue().isEmpty()) {
                                        UserSecurityInfo userSecurityInfo = JSON.parseObject(result.getValue(), UserSecurityInfo.class);

                                        // The ID number, the "is_chinapnr" flag and the real name
                                        // are written in three separate commits, so a later check
                                        // of card_id skips this request.
                                        MXApplication.preferences.edit()
                                                .putString("card_id", userSecurityInfo.getIdNo())
                                                .commit();
                                        MXApplication.preferences.edit()
                                                .putBoolean("is_chinapnr", true)
                                                .commit();
                                        MXApplication.preferences.edit()
                                                .putString("card_id_name", userSecurityInfo.getRealName())
                                                .commit();


                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {

                                }

                                @Override
                                public void onCancelled() {

                                }
                            });
            }
        }
    }

    /**
     * 初始化加载动画和事件监听
     */
    private void initListener() {
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_animation);
        // The animation is kept as the loading view's tag, so code that holds only the view can
        // reach it.
        ivLoading.setTag(rotateAnimation);
        rlInvest.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        ivPersonInfo.setOnClickListener(this);
        //滑动回调
        mPullRefreshScrollView.setOnRefreshListener(this);
        mPullRefreshScrollView.setRefreshing(false);

        // The host's index-tab click reloads the data and toggles the avatar button by login
        // state, each time the tab is clicked.
        if (activity != null) {
            activity.setOnIndexTabClickListener(new MXActivity.OnTabClickListener() {
                @Override
                public void onTabClick() {
                    initView();
                    if (MXApplication.preferences.getBoolean(
                            "is_login", false)) {
                        ivPersonInfo.setVisibility(View.VISIBLE);
                    } else {
                        ivPersonInfo.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainTabIndex");

        // 登录状态修改,头像动态展现
        if (MXApplication.preferences.getBoolean("is_login", false)) {
            ivPersonInfo.setVisibility(View.VISIBLE);
            // The grid is rebuilt on every resume, so a login or logout made elsewhere changes the
            // cells here.
            addGridList(true);
        } else {
            ivPersonInfo.setVisibility(View.INVISIBLE);
            addGridList(false);
        }

    }

    /**
     * 按登录状态填充八个宫格选项
     */
    public void addGridList(boolean isLogin) {
        // Clearing first keeps repeated resumes from appending; both branches add exactly eight
        // entries, and only the logged-in list starts with "我的财富" at position 0.
        list.clear();
        if (isLogin) {
            list.add(ViewUtils.getIndexGridview("我的财富"));
            list.add(ViewUtils.getIndexGridview("充值"));
            list.add(ViewUtils.getIndexGridview("我的红包"));
            list.add(ViewUtils.getIndexGridview("新手奖励"));
            list.add(ViewUtils.getIndexGridview("自动投标"));
            list.add(ViewUtils.getIndexGridview("资金流水"));
            list.add(ViewUtils.getIndexGridview("投资记录"));
            list.add(ViewUtils.getIndexGridview("我要吐槽"));
        } else {
            list.add(ViewUtils.getIndexGridview("注册"));
            list.add(ViewUtils.getIndexGridview("登录"));
            list.add(ViewUtils.getIndexGridview("充值"));
            list.add(ViewUtils.getIndexGridview("我的红包"));
            list.add(ViewUtils.getIndexGridview("新手奖励"));
            list.add(ViewUtils.getIndexGridview("自动投标"));
            list.add(ViewUtils.getIndexGridview("资金流水"));
            list.add(ViewUtils.getIndexGridview("我要吐槽"));
        }
        // Without this notify the grid keeps showing the previous cells while clicks read the new
        // list.
        adapter.notifyDataSetChanged();
    }

    /**
     * 首页数据加载
     */
    private void initView() {
        // The session flag comes from a non-zero "id" preference; an absent key reads 0, giving
        // false.
        final boolean isSession = MXApplication.preferences.getInt("id", 0) != 0;

        MXHttpUtils.sendPost(loadingObject2, activity, isSession,
                "Index", new Index(MXApplication.userId), new ReqObject(ivLoading),
                new MXHttpUtils.HttpConnet() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Result result = JSON.parseObject(responseInfo.result,
                                Result.class);
                        if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                            indexResult = JSON.parseObject(result.getValue(), IndexResult.class);
                            // 轮播图
                            if (indexResult.getPics() != null && indexResult.getPics().size() > 0 && file_maps == null) {
                                file_maps = new ArrayList<String>();

                                webUrls = new String[indexResult.getPics().size()];
                                for (int i = 0, size = indexResult.getPics().size(); i < size; i++) {

                                    webUrls[i] = indexResult.getPic_urls().get(i);

                                    TextSliderView textSliderView = new TextSliderView(getActivity());
                                    // 设置轮播图片和点击跳转
                                    textSliderView.image(indexResult.getPics().get(i))
                                            .setScaleType(BaseSliderView.ScaleType.Fit)
                                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                                @Override
                                                public void onSliderClick(BaseSliderView slider) {
                                                    // The index stored at build time picks the URL; a
                                                    // slide opens the web view only when that index is
                                                    // in range and its URL is non-empty, so index 2 with
                                                    // an empty URL does nothing.
                                                    int page = (Integer) slider.getBundle().get("extra");
                                                    if (page < webUrls.length && !webUrls[page].isEmpty()) {
                                                        Intent intent = new Intent(getActivity(),
                                                                WebViewActivity.class);
                                                        intent.putExtra("url", webUrls[page]);
                                                        startActivity(intent);
                                                    }

                                                }
                                            });
                                    // The index is put in the slider's own bundle so the shared
                                    // click listener can tell slides apart.
                                    textSliderView.getBundle()
                                            .putInt("extra", i);

                                    mSlider.addSlider(textSliderView);
                                }
                                mSlider.setBannerType(2);

                                mSlider.setPresetTransformer(SliderLayout.Transformer.Default);


                                mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

                                mSlider.setCustomAnimation(new DescriptionAnimation());
                                // Each slide stays for 4000 ms before the slider advances.
                                mSlider.setDuration(4000);
                            }
                            // Runs on every successful response, even when the slides were built
                            // earlier.
                            mSlider.recoverCycle();
                            // The earnings text and the "is_chinapnr" flag change only when the
                            // invest list is non-empty; otherwise the previous text stays.
                            if (indexResult.getInvests() != null && indexResult.getInvests().size() > 0) {

                                // A flag of "1" sets "is_chinapnr" true; no branch here sets it
                                // back to false.
                                if (indexResult.getCustUsrFlag() != null && indexResult.getCustUsrFlag().equals("1")) {
                                    MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();
                                }
                                tvAccumulative.setText("您的累计收益:"
                                        + CommonUtils.transTo00(indexResult.getAccumulatedProfit()) + "元");// 收益金额
                            }
                            mPullRefreshScrollView.onRefreshComplete();

                        } else {
                            // A non-zero status or empty value shows the server message; the
                            // refresh indicator is not completed in this branch, only by the call
                            // after dispatch.
                            Toast.makeText(getActivity(), result.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
        // Called right after the request is dispatched, so the pull indicator is released without
        // waiting for the reply; the callbacks call it again.
        mPullRefreshScrollView.onRefreshComplete();
    }


    /**
     * 动态设置listView的高度
     *
     * @param listView
     */
    public void setListViewHeight(GridView listView) {
        // 获取listView的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the grid and text keep their current heights.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Item 0 is built without a recycled view and measured with unspecified size, so its
        // natural height is used.
        View listItem = listAdapter.getView(0, null, listView);
        // 计算子项View 的宽高
        listItem.measure(0, 0);
        // 按两行子项计算总高度
        totalHeight += listItem.getMeasuredHeight() * 2;//2行

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The grid height is two measured rows: an item of 150 px gives 300 px.
        params.height = totalHeight;
        // 设置listView的高度

        listView.setLayoutParams(params);

        // Logs the window height, screen height, titleHeight, item height and current text height.
        Log.i("mark", ViewUtils.getWindowHeight(activity) + "?????" + ViewUtils.getScreenHeight(activity) + "!!!" + MXApplication.titleHeight + "title--"
                + listItem.getMeasuredHeight()
                + "listItem--" + tvAccumulative.getHeight() + "tvAccumulative--");
        ViewGroup.LayoutParams params2 = tvAccumulative.getLayoutParams();
        // The text takes the window height minus titleHeight scaled by 650/80 minus the grid. With
        // a window of 1800, titleHeight 80 and grid 300: 1800 − 650 − 300 = 850.
        params2.height = ViewUtils.getWindowHeight(activity)
                - (int) (MXApplication.titleHeight * 650 / 80f) - totalHeight;
        // On the one Build.BRAND value tested here, 100 more is taken off, giving 750 in that
        // example.
        if (Build.BRAND.equals("Meizu"))
            params2.height = ViewUtils.getWindowHeight(activity)
                    - (int) (MXApplication.titleHeight * 650 / 80f) - totalHeight - 100;

        tvAccumulative.setLayoutParams(params2);

    }


    @SuppressLint("HandlerLeak")
    Handler guideHandler = new Handler() {
        public void handleMessage(Message msg) {

            GuideDialog dialog = new GuideDialog(activity,
                    R.style.dialog);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = ViewUtils.getScreenHeight(activity);
            dialogWindow.setGravity(Gravity.TOP);
            dialogWindow.setAttributes(lp);

            dialog.show();

        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setListViewHeight(gridView);
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_person_info:// 个人信息
                if (!MXApplication.preferences.getBoolean(
                        "is_login", false)) {// 登录状态,跳转到个人信息,未登录即跳转登录界面
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    checkPrn(false);

                }
                break;
            case R.id.index_invest_rl:// 我要投资
                // Tab 1 is paired with page 2 here, as checkPrn pairs tab 2 with page 3.
                activity.setTabSelection(1);
                MXApplication.page = 2;
                break;
            case R.id.index_invite_rl:// 邀请好友
                if (!MXApplication.preferences.getBoolean(
                        "is_login", false)) {
                    // 未登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InviteActivity.class));

                }

                break;

            default:
                break;
        }
    }

}
