package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserId;
import com.dalralin.bean.UserSecurityInfo;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_userchina_pnrregister)
@SuppressLint("NewApi")
public class WebViewActivity extends BaseActivity implements Observer
{
	/**
	 * Connectivity banner obtained in onCreate via getNetLayout; checkNetState toggles it whenever
	 * the connection state is applied.
	 */
	private NetLayout netLayout;

	@ViewInject(R.id.activity_userchina_pnrregister_web)
	public WebView webView;
	/**
	 * Set only in the "html" branch of onCreate; when true, back returns RESULT_CODE to the caller
	 * instead of running the normal exit path.
	 */
	private boolean isInvest = false;
	@ViewInject(R.id.activity_userchina_pnrregister_bg)
	public ImageView ivBg;
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	private Animation rotateAnimation;
	/**
	 * Guards onProgressChanged so the spinner starts once per load rather than on every progress
	 * step below 100.
	 */
	private boolean isLoading = false;
	/**
	 * True only when the method extra equals "UserChinaPnrRegister"; it makes back refresh cached
	 * security info before exiting.
	 */
	private boolean isPnr = false;
	/**
	 * Shared by both sendPost calls in this activity.
	 */
	private LoadingObject loadingObject=new LoadingObject("0");
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Looks up the same id the @ViewInject field targets, so webView is assigned directly
		// before settingWebView uses it.
		webView = findViewById(R.id.activity_userchina_pnrregister_web);
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		// Settings and clients must be installed before any content is loaded below; initHead
		// prepares rotateAnimation, which the progress callback later starts.
		settingWebView();
		initHead();
		// The "m" extra wins over "url", which wins over "html"; isInvest is read only when
		// neither of the first two is present.
		if (getIntent() != null && getIntent().getStringExtra("m") != null)
		{
			initView(getIntent().getStringExtra("m"));
		} else if (getIntent().getStringExtra("url") != null){
			initURLWebView(getIntent().getStringExtra("url"));
		} else
		{
			initWebView(getIntent().getStringExtra("html"));
			isInvest = getIntent().getBooleanExtra("isInvest", false);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Applies the current connectivity at once instead of waiting for the next observer
		// callback.
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with addObserver in onResume, so a paused activity receives no network callbacks.
		MXApplication.netStateUtils.deleteObserver(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onNetStateChange(boolean isConnect)
	{
		checkNetState(isConnect);
	}

	private void checkNetState(boolean isConnect)
	{
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	private void initHead()
	{
		ivBack.setVisibility(View.VISIBLE);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
	}

	private void initWebView(String data)
	{
		// With a null base URL the HTML gets about:blank as its origin, so relative links in the
		// string do not resolve.
		webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}
	private void initURLWebView(String data)
	{
		webView.loadUrl(data);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void settingWebView()
	{
		WebSettings webSettings = webView.getSettings();
		webView.requestFocus(View.FOCUS_DOWN);
		webView.requestFocusFromTouch();

		// On a down or up touch the WebView takes focus if it lacks it, so page inputs can receive
		// keys; returning false leaves the touch for the WebView to handle.
		webView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				Log.i("mark", "" + event.getAction());
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus())
					{
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true); // 设定支持viewport
		webSettings.setSaveFormData(true);
		// Overwritten by NARROW_COLUMNS further down, so only that later layout algorithm takes
		// effect.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int mDensity = metrics.densityDpi;

		Log.i("mark", "densityDpi = " + mDensity);

		// Maps screen density to default zoom: 240 or 320 dpi and TV give FAR, 160 gives MEDIUM,
		// 120 gives CLOSE, and any other value, such as 480, falls back to MEDIUM.
		if (mDensity == DisplayMetrics.DENSITY_HIGH)
		{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM)
		{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW)
		{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH)
		{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV)
		{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else
		{
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setWebViewClient(new MyWebViewClient());
		final WebChromeClient wvcc = new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				tvTitle.setVisibility(View.VISIBLE);
				// Spaces are stripped from the page title, and a title containing "sender" is
				// replaced by the loading text.
				tvTitle.setText(title.replace(" ", ""));
				if (title.contains("sender"))
				{
					tvTitle.setText("加载中...");
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				// Below 100 the spinner starts only on the first call of a load; at 100 it stops
				// and is made INVISIBLE, which keeps its header space.
				if (newProgress < 100)
				{
					if (!isLoading)
					{
						isLoading = true;
						ivLoading.setVisibility(View.VISIBLE);
						ivLoading.startAnimation(rotateAnimation);
					}
				} else if (newProgress == 100)
				{
					isLoading = false;
					ivLoading.clearAnimation();
					ivLoading.setVisibility(View.INVISIBLE);
				}
			}
		};
		webView.setWebChromeClient(wvcc);
	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			Log.i("mark", "web URL======" + url);
			// Both substrings must appear, for example a URL with "?action=2&result=1", to store
			// is_chinapnr as true, which lets checkUserSecurityInfo skip its fetch when card_id is
			// also set.
			if (url.contains("action=2")&&url.contains("result=1"))
			{
				MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();
			}			
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Null, empty and about:blank URLs reach the final return true, so nothing is loaded
			// for them.
			if (url == null || "".equals(url))
			{
			} else if ("about:blank".equals(url))
			{

			} else
			{
				Log.i("mark", "web URL======" + url);

				if (url.startsWith("ydapp://action/=newpage"))
				{
					String[] splitString = url.split("=");
					// 功能跳转
					if (splitString.length == 3)
					{
						newPageAction(splitString[2]);
					}
					if (splitString.length == 7)
					{

					}
				} else
				{
					// The URL is loaded in this same WebView; the return true below stops default
					// handling from loading it a second time.
					view.loadUrl(url);
				}
			}
			return true;
		}
	}

	// 跳转页面
	private void newPageAction(String pageName)
	{
		// Names not listed are ignored and the activity stays open. The two home-type pages also
		// close the payment screens and store a page index in MXApplication.page, -1 or 2.
		switch (pageName)
		{
		case "index.html":
			checkUserSecurityInfo();
			finishPaymentScreens();
			MXApplication.page = -1;
			finish();
			break;
		case "Investment_channels.html":
			checkUserSecurityInfo();
			finishPaymentScreens();
			MXApplication.page = 2;
			finish();
			break;
		case "account_safe_realname.html":
			MXApplication.isRealNameDialogShow = true;
			checkUserSecurityInfo();
			finish();
			break;
		case "moneyInfo_pay.html":
			finish();
			break;
		case "moneyInfo_get.html":
			finish();
			break;
		case "bid.html":
			finish();
			break;
		}
	}

	/**
	 * Finishes each listed activity through its static instance field, skipping those whose field
	 * is null.
	 */
	private void finishPaymentScreens()
	{
		if (UserChargeQPInfoActivity.instance != null)
		{
			UserChargeQPInfoActivity.instance.finish();
		}
		if (InvestActivity.instance != null)
		{
			InvestActivity.instance.finish();
		}
		if (UserWithdrawInfoActivity.instance != null)
		{
			UserWithdrawInfoActivity.instance.finish();
		}
		if (UserBankCardListActivity.instance != null)
		{
			UserBankCardListActivity.instance.finish();
		}
		if (ViewInvestDetailsActivity2.instance != null)
		{
			ViewInvestDetailsActivity2.instance.finish();
		}
		if (UserAutoBidActivity.instance != null)
		{
			UserAutoBidActivity.instance.finish();
		}
	}

	private void initView(String method)
	{
		// isPnr is set before the request so back handling reflects it even while the request is
		// pending.
		if (method.equals("UserChinaPnrRegister"))
		{
			isPnr = true;
		}
		MXHttpUtils.sendPost(loadingObject,getApplicationContext(), true, method, new UserId(String.valueOf(MXApplication.userId)), new ReqObject(ivLoading), new MXHttpUtils.HttpConnet()
		{
			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				Result result = JSON.parseObject(response.result, Result.class);
				// Success needs status 0 and a non-empty value. The value is a JSON object whose
				// "Html" field is rendered; on a JSONException the page is not loaded and the
				// background stays visible.
				if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty())
				{
					try
					{
						webView.loadDataWithBaseURL(null, new JSONObject(result.getValue()).getString("Html"), "text/html", "UTF-8", null);
						ivBg.setVisibility(View.GONE);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				} else
				{
					ivBg.setVisibility(View.GONE);
					ToastUtil.show(getApplicationContext(), result.getMsg());
				}
			}

			@Override
			public void onStart()
			{
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
			}

			@Override
			public void onFailure(HttpException error, String message)
			{
				// On failure the background is hidden but no message is shown.
				ivBg.setVisibility(View.GONE);
			}

			@Override
			public void onCancelled()
			{
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Same branching as the header back button in onclick.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!isInvest)
			{
				if (isPnr)
				{
					checkUserSecurityInfo();
				} else
				{
					exitActivity();
				}
			} else
			{
				setResult(RESULT_CODE);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkUserSecurityInfo()
	{
		// Fetches only when is_chinapnr is false or card_id is empty; otherwise it exits at once.
		// After a fetch, exitActivity runs on success, whatever the status, and on failure.
		if (!MXApplication.preferences.getBoolean("is_chinapnr", false) || MXApplication.preferences.getString("card_id", "").equals(""))
		{
			MXHttpUtils.sendPost(loadingObject,getApplicationContext(), true, "UserSecurityInfo", new UserId(String.valueOf(MXApplication.userId)), null, new MXHttpUtils.HttpConnet()
			{

				@Override
				public void onSuccess(ResponseInfo<String> response)
				{
					Result result = JSON.parseObject(response.result, Result.class);
					if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty())
					{
						// Caches the ID number, the flag and the real name from the response in
						// preferences.
						UserSecurityInfo info = JSON.parseObject(result.getValue(), UserSecurityInfo.class);
						MXApplication.preferences.edit().putString("card_id", info.getIdNo()).commit();// 更新用户idno
						MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();
						MXApplication.preferences.edit().putString("card_id_name", info.getRealName()).commit();
					}
					exitActivity();
				}

				@Override
				public void onStart()
				{

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{

				}

				@Override
				public void onFailure(HttpException error, String message)
				{
					exitActivity();
				}

				@Override
				public void onCancelled()
				{

				}
			});
		} else
		{
			exitActivity();
		}
	}

	private void exitActivity()
	{
		// Also closes LoginActivity if its instance is still set.
		if (LoginActivity.instance != null) LoginActivity.instance.finish();
		finish();
	}

	@OnClick({ R.id.common_left })
	public void onclick(View v)
	{
		switch (v.getId()) {
		case R.id.common_left:
			if (!isInvest)
			{
				if (isPnr)
				{
					checkUserSecurityInfo();
				} else
				{
					exitActivity();
				}
			} else
			{
				setResult(RESULT_CODE);
				finish();
			}
			break;

		default:
			break;
		}
	}

	public static final String TAG = "UserChinaPnrRegisterActivity";
	/**
	 * Returned through setResult when isInvest is true.
	 */
	public static final int RESULT_CODE = 1005;
}
