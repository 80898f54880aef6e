/*
 * Shows the user's account totals and a two-page banner. onCreateView binds views, registers a
 * tab-click listener on the host MXActivity that reruns initView, then loads data, builds the
 * banner and wires the tap on rlMine. initView sends "UserAccountInfo" for MXApplication.userId,
 * fills six amount fields through CommonUtils.transTo00 on status 0, and greets the user with the
 * stored phone number partly masked. Tapping rlMine opens PersonInfoActivity. Analytics page start
 * and end bracket the resumed period.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.activity.MXActivity;
import com.dalralin.activity.PersonInfoActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserAccountInfoResult;
import com.dalralin.bean.UserId;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.view.AccountSliderView;
import com.dalralin.view.daimajia.slider.library.Animations.DescriptionAnimation;
import com.dalralin.view.daimajia.slider.library.Indicators.PagerIndicator;
import com.dalralin.view.daimajia.slider.library.SliderLayout;

/**
 * 首页 - 我的账户
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class MainTabAccount extends Fragment implements View.OnClickListener {
	private static final String TAG = "MainTabAccount";

	@ViewInject(R.id.fragment_account_total_asset)
	public TextView tvTotalAsset;
	@ViewInject(R.id.fragment_account_useable_asset)
	public TextView tvUseableAsset;
	@ViewInject(R.id.fragment_account_duein_accrual)
	public TextView tvDueInAccrual;
	@ViewInject(R.id.fragment_duein_capital)
	public TextView tvDueInCapital;
	@ViewInject(R.id.fragment_account_freeze)
	public TextView tvFreeze;
	@ViewInject(R.id.fragment_account_accumulative_income)
	public TextView tvAccumulativeIncome;

	@ViewInject(R.id.fragment_account_mine)
	public RelativeLayout rlMine;
	@ViewInject(R.id.accountsliderview)
	public SliderLayout mSlider;
	
	@ViewInject(R.id.fragment_account_name)
	public TextView tvTips;

	@ViewInject(R.id.common_right)
	public ImageView ivMore;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	// Reloaded on every initView and stored as ivLoading's tag; ivLoading itself goes into the
	// request's ReqObject.
	private Animation rotateAnimation;

	private LoadingObject loadingObject = new LoadingObject("0");
	// Replaced in onCreateView by the host activity, so the constructor's value does not outlive
	// view creation.
	private MXActivity activity;

	public MainTabAccount() {
	}

	public MainTabAccount(MXActivity mxActivity) {
		this.activity = mxActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_03, container, false);
		ViewUtils.inject(this, view);
		// Taken from the host, so a fragment the system recreates through the empty constructor
		// has it too.
		activity = (MXActivity) getActivity();
		// Tapping this tab in the host reruns initView, which sends a fresh request and reapplies
		// the greeting.
		activity.setOnAccountTabClickListener(new MXActivity.OnTabClickListener(){

			@Override
			public void onTabClick() {
				initView();
			}});
		initView();
		initBanner();
		initListener();
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(CommonUtils.getString(activity, R.string.my_account));
		ivMore.setVisibility(View.INVISIBLE);
		return view;
	}

	private void initBanner() {
		// Adds two slides, indices 0 and 1. Each index is passed to the constructor and also
		// stored under "extra" in the slide's bundle.
		for (int i = 0; i < 2; i++) {
			AccountSliderView sliderView = new AccountSliderView(getActivity(), i, activity);
			sliderView.getBundle().putInt("extra", i);
			mSlider.addSlider(sliderView);
		}
		mSlider.setBannerType(0);
		mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
		mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		// With the indicator hidden, the two slides show no page dots.
		mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
		mSlider.setCustomAnimation(new DescriptionAnimation());
		mSlider.setDuration(60000);
	}

	private void initListener() {
		rlMine.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	private void initView() {
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
		
		// The server takes the user id as text.
		UserId userId = new UserId(String.valueOf(MXApplication.userId));
		MXHttpUtils.sendPost(loadingObject, getActivity(), true, "UserAccountInfo", userId, new ReqObject(ivLoading),
				new MXHttpUtils.HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Result result = JSON.parseObject(arg0.result, Result.class);
						// Status 0 carries the account data in value; any other status only shows
						// the server message as a toast.
						if (result.status == 0) {
							Log.i(TAG, result.getMsg());
							UserAccountInfoResult infoResult = JSON.parseObject(result.getValue(), UserAccountInfoResult.class);
							// If value parses to null, the six fields keep whatever text they
							// already had.
							if (infoResult != null) {
								// Every amount goes through transTo00 before display, so all six
								// fields share one number format.
								tvAccumulativeIncome.setText(CommonUtils.transTo00(infoResult.getAccumulatedProfit()));
								tvTotalAsset.setText(CommonUtils.transTo00(infoResult.getTotalAsserts()));
								tvUseableAsset.setText(CommonUtils.transTo00(infoResult.getUsableSum()));
								tvDueInAccrual.setText(CommonUtils.transTo00(infoResult.getDueinAccrualSum()));
								tvDueInCapital.setText(CommonUtils.transTo00(infoResult.getDueinCapitalSum()));
								tvFreeze.setText(CommonUtils.transTo00(infoResult.getFreezeSum()));
							}
						} else {
							Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onCancelled() {

					}
				});

		// 显示打码后的手机号
		try {
			// Only an 11-character value is masked: characters 0 to 2 and 7 to 10 are kept and the
			// four in between become asterisks. Any other length leaves tvTips as laid out.
			if(MXApplication.preferences.getString("user_phone_num", "").length() == 11){
				String head = MXApplication.preferences.getString("user_phone_num", "").substring(0, 3);
				String tail = MXApplication.preferences.getString("user_phone_num", "").substring(7, 11);
				tvTips.setText("你好，"+ head + "****" + tail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only rlMine is registered with this listener, so the other case does nothing.
		switch (v.getId()) {
		case R.id.fragment_account_mine:
			startActivity(new Intent(getActivity(), PersonInfoActivity.class));
			break;
		default:
			break;
		}
	}
}
