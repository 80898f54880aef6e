/*
 * Static helpers for screen measurements, dp-to-pixel conversion, measuring a view and setting up
 * views. getIndexGridview turns a fixed set of menu labels into IndexGridview entries that pair
 * the label with an icon and a target Activity class. setBankLogo picks a drawable from a bank
 * code, and changeNetLayoutStatus adds or removes a network hint view inside a RelativeLayout. The
 * methods keep no state; the only shared value read is MXApplication.titleHeight.
 */
package com.dalralin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalralin.R;
import com.dalralin.activity.FeedBackActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.PersonInfoActivity;
import com.dalralin.activity.RegisterStep1Activity;
import com.dalralin.activity.UserAutoBidActivity;
import com.dalralin.activity.UserBankCardListActivity;
import com.dalralin.activity.UserChargeQPInfoActivity;
import com.dalralin.activity.UserDealRecordActivity;
import com.dalralin.activity.UserInvestListActivity;
import com.dalralin.activity.UserRedbagListActivity;
import com.dalralin.activity.UserWithdrawInfoActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.IndexGridview;
import com.dalralin.bean.NetLayout;

public class ViewUtils {
	/**
	 * Returns the default display's width in pixels, read through the WindowManager system service
	 * rather than the resources' DisplayMetrics that getScreenWidth uses.
	 */
	public static int getWindowWidth(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Gets the default display's height in pixels by having Display.getSize fill a Point and
	 * returning its y.
	 */
	@SuppressLint("NewApi")
	public static int getWindowHeight(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		Display display = wm.getDefaultDisplay();
		display.getSize(size);
		return size.y;
	}

	/**
	 * Maps a label to a new IndexGridview of label, icon and Activity class. A label not among the
	 * cases returns null, and a null str throws NullPointerException, as a switch on a String
	 * does.
	 */
	public static IndexGridview getIndexGridview(String str) {
		IndexGridview gridview = null;
		switch (str) {
		case "注册":
			gridview = new IndexGridview("注册", R.drawable.xin_zhuce_a,
					RegisterStep1Activity.class);
			break;
		case "登录":
			gridview = new IndexGridview("登录", R.drawable.xin_denglu_a,
					LoginActivity.class);
			break;
		case "新手奖励":
			gridview = new IndexGridview("新手奖励", R.drawable.xinshoujiangli_a,
					PersonInfoActivity.class);
			break;
		case "充值":
			gridview = new IndexGridview("充值", R.drawable.chongzhi_a,
					UserChargeQPInfoActivity.class);
			break;
		// "我要充值" reuses the icon and Activity of "充值" but keeps its own label text.
		case "我要充值":
			gridview = new IndexGridview("我要充值", R.drawable.chongzhi_a,
					UserChargeQPInfoActivity.class);
			break;
		case "提现":
			gridview = new IndexGridview("提现", R.drawable.tixian_a,
					UserWithdrawInfoActivity.class);
			break;
		case "资金流水":
			gridview = new IndexGridview("资金流水", R.drawable.zi_jinliushuo_a,
					UserDealRecordActivity.class);
			break;
		case "投资记录":
			gridview = new IndexGridview("投资记录", R.drawable.tou_zijilu_a,
					UserInvestListActivity.class);
			break;
		case "自动投标":
			gridview = new IndexGridview("自动投标", R.drawable.zi_dongtoubiao_a,
					UserAutoBidActivity.class);
			break;
		case "我要吐槽":
			gridview = new IndexGridview("我要吐槽", R.drawable.wo_yaotucao_a,
					FeedBackActivity.class);
			break;
		case "我的财富":
			gridview = new IndexGridview("我的财富", R.drawable.wodecaifu_a,
					PersonInfoActivity.class);
			break;
		case "我的银行卡":
			gridview = new IndexGridview("我的银行卡", R.drawable.wo_deyinghangkas_a,
					UserBankCardListActivity.class);
			break;
		case "我的红包":
			gridview = new IndexGridview("我的红包", R.drawable.wode_hongbao_a,
					UserRedbagListActivity.class);
			break;
		case "更多":
			gridview = new IndexGridview("更多", R.drawable.geng_duo_a,
					UserWithdrawInfoActivity.class);
			break;
		}
		return gridview;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @param context
	 * @return
	 */
	public static float getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * 这里使用到了上面获得的屏幕密度
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.0, so 28. For -1 dp at density 1.5 the sum is -1.0,
		// giving -1.
		final float scale = getScreenDensity(context);
		return (int) (dpValue * scale + 0.5);
	}

	/**
	 * 获取高度
	 * 
	 * @param view
	 * @return
	 */
	public static int getHeight(View view) {
		// Both specs are UNSPECIFIED with size 0, so the view is measured with no limit and the
		// result is the height it asks for. The call also replaces the view's current measured
		// size.
		int widthMeasureSpec = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}

	/**
	 * 设置银行logo
	 * 
	 * @param ivBankLogo
	 * @param bankCode
	 */
	public static void setBankLogo(ImageView ivBankLogo, String bankCode) {
		// Only the listed codes set an image, and any other code leaves the ImageView's current
		// image as it was. A null bankCode throws NullPointerException at the switch.
		switch (bankCode) {
		case "CMB":
			ivBankLogo.setImageResource(R.drawable.zhaoshang_yinhang);
			break;
		case "ICBC":
			ivBankLogo.setImageResource(R.drawable.gongshang_yinhang);
			break;
		case "CCB":
			ivBankLogo.setImageResource(R.drawable.jianshe_yinhang);
			break;
		case "ABC":
			ivBankLogo.setImageResource(R.drawable.nongye_yinhang);
			break;
		case "BOC":
			ivBankLogo.setImageResource(R.drawable.zhongguo_yinhang);
			break;
		case "CEB":
			ivBankLogo.setImageResource(R.drawable.guangda_yinhan);
			break;
		case "CITIC":
			ivBankLogo.setImageResource(R.drawable.zhongxin_yinhang);
			break;
		case "PSBC":
			ivBankLogo.setImageResource(R.drawable.youzheng_yinhang);
			break;
		case "SPDB":
			ivBankLogo.setImageResource(R.drawable.pufa_yinhang);
			break;
		case "SDB":
			ivBankLogo.setImageResource(R.drawable.shenzhen_fazhan_yinhang);
			break;
		case "CIB":
			ivBankLogo.setImageResource(R.drawable.xinye_yinhang);
			break;
		case "BOCOM":
			ivBankLogo.setImageResource(R.drawable.jiaotong_yinhang);
			break;
		case "CMBC":
			ivBankLogo.setImageResource(R.drawable.minsheng_yinhang);
			break;
		}
	}

	/**
	 * 根据网络状态移除或显示网络提示布局
	 */
	public static void changeNetLayoutStatus(boolean isnetavailable,
			NetLayout netLayout) {
		// Nothing is done unless the wrapper, the hint view and its RelativeLayout container are
		// all present.
		if (netLayout == null
				|| netLayout.getNetLayout() == null
				|| netLayout.getRlCommon() == null
				) {
			return;
		}
		if (isnetavailable) {
			try {
				// Any exception thrown while removing is printed and swallowed, so the caller
				// never sees it.
				netLayout.getRlCommon().removeView(netLayout.getNetLayout());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The cast expects the hint view's layout params to be
				// RelativeLayout.LayoutParams. A mismatch or null params throws, and the catch
				// below prints and swallows it.
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) netLayout.getNetLayout()
						.getLayoutParams();
				// A top margin of MXApplication.titleHeight offsets the hint by that amount from
				// the container's top; the other margins are zero.
				linearParams.setMargins(0, MXApplication.titleHeight, 0, 0);
				netLayout.getNetLayout().setLayoutParams(linearParams);
				// If the hint view already has a parent, addView throws IllegalStateException. The
				// catch absorbs it, so calling with false twice does not add a second copy.
				netLayout.getRlCommon().addView(netLayout.getNetLayout());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
