/*
 * Shows a product's HTML information in a web view placed inside a vertical pager. It reports,
 * through static MXApplication flags, whether that page is scrolled to its top. The HTML comes
 * from the detailsResult kept in the fragment's arguments, and links open in the same view.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.ViewInvestDetailsResult;
import com.dalralin.view.InnerWebview;
import com.dalralin.view.VerticalViewPager;

@SuppressLint({ "NewApi", "ValidFragment" })
public class ProjectDetailFragment extends Fragment {

	// Filled by ViewUtils.inject in onCreateView; null before that.
	@ViewInject(R.id.main_tab2_web)
	public InnerWebview wView;

	private VerticalViewPager verticalViewPager;
	private ScrollView scrollView;
	private int height;
	private ViewInvestDetailsResult detailsResult;
	private static final String TAG = "ProjectDetailFragment";

	public ProjectDetailFragment() {
	}

	public ProjectDetailFragment(ViewInvestDetailsResult detailsResult,
			VerticalViewPager verticalViewPager) {
		this.detailsResult = detailsResult;
		this.verticalViewPager = verticalViewPager;
		Bundle args = new Bundle();
		args.putSerializable("detailsResult", detailsResult);
		setArguments(args);
	}

	public ProjectDetailFragment(int height, ScrollView scrollView,
			ViewInvestDetailsResult detailsResult) {
		this.height = height;
		this.scrollView = scrollView;
		this.detailsResult = detailsResult;
		Bundle args = new Bundle();
		args.putSerializable("detailsResult", detailsResult);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web,
				container, false);
		// Injection must run first, since settingWebView and every later step use wView.
		ViewUtils.inject(this, view);
		// Turns off automatic activity duration tracking, so this page is timed by the onPageStart
		// and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		settingWebView();
		wView.setParentScrollView(verticalViewPager);
		wView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same view; returning true keeps the system from handing
				// the URL elsewhere.
				view.loadUrl(url);
				return true;
			}
		});
		// detailsResult is dereferenced here. The two constructors that take it also keep it in the
		// arguments, which the system hands back to a fragment it recreates.
		detailsResult = (ViewInvestDetailsResult) getArguments().getSerializable("detailsResult");
		initWebView(detailsResult.getFarmorinfoHtml());

		wView.setOnCustomScrollChangeListener(new InnerWebview.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// Only a scroll offset of exactly 0 sets both flags true; any other offset clears
				// both.
				if (wView.getScrollY() == 0) {
					MXApplication.isTop = true;
					MXApplication.isProjectFragmentTop = true;
				} else {
					MXApplication.isTop = false;
					MXApplication.isProjectFragmentTop = false;
				}
			}

		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MXApplication.isCanListScroll = false;
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 设置web 的项目
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void settingWebView() {
		// 支持javascript
		wView.getSettings().setJavaScriptEnabled(true);
		// 设置下面这行，页面宽度会自适应屏幕宽度
		wView.getSettings().setUseWideViewPort(true);
		// 缩小内容以适应屏幕宽度
		wView.getSettings().setLoadWithOverviewMode(true);
		// 设置可以支持缩放
		wView.getSettings().setSupportZoom(true);
		// 设置默认缩放级别
		wView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	}

	/**
	 * 加载显示html数据
	 * 
	 * @param html
	 */
	private void initWebView(String html) {
		// Both the base URL and the history URL are null, and the string is read as UTF-8 HTML.
		wView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
