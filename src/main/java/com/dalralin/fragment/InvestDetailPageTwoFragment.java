/*
 * Hosts four tab buttons and swaps child fragments inside R.id.frame, using a FragmentManager
 * passed in at construction. refreshData stores the detail result and borrow id, then initFirstTab
 * adds the detail tab and highlights its button. onclick hides every existing tab, restyles all
 * buttons through resetBg, then shows the pressed tab or adds it on first use, so each tab is
 * created once and reused. Before switching, it copies that tab's own top-of-list flag from
 * MXApplication into MXApplication.isTop. InvestListFragment, for one, sets its flag when its list
 * stops scrolling.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.ViewInvestDetailsResult;
import com.dalralin.view.VerticalViewPager;

public class InvestDetailPageTwoFragment extends Fragment {

	@ViewInject(R.id.activity_invest_details_invest_detial)
	public Button btnDetail;
	@ViewInject(R.id.activity_invest_details_invest_control)
	public Button btnControl;
	@ViewInject(R.id.activity_invest_details_invest_project)
	public Button btnReturn;
	@ViewInject(R.id.activity_invest_details_invest_list)
	public Button btnInvestor;

	/**
	 * Each tab is created on first selection and kept afterwards; null means it has not yet been
	 * added to the container.
	 */
	private InvestListFragment mTabInvestor;
	private ControlFragment mTabControl;
	private ProjectDetailFragment mTabDetail;
	private RepaymentProjectFragment mTabReturn;

	/**
	 * Every transaction in this class begins on this manager.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Passed unchanged to every tab when that tab is built.
	 */
	private VerticalViewPager verticalViewPager;

	/**
	 * Detail and control tabs are built from detailsResult, while the return and investor tabs
	 * receive only borrowId.
	 */
	private ViewInvestDetailsResult detailsResult;
	private int borrowId;

	/**
	 * Both values are kept only in fields. An instance built with the empty constructor has
	 * neither, and initFirstTab and onclick both need fragmentManager.
	 */
	public static InvestDetailPageTwoFragment newInstance(VerticalViewPager verticalViewPager, FragmentManager fragmentManager) {
		return new InvestDetailPageTwoFragment(verticalViewPager, fragmentManager);
	}

	public InvestDetailPageTwoFragment() {
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public InvestDetailPageTwoFragment(VerticalViewPager verticalViewPager, FragmentManager fragmentManager) {
		this.verticalViewPager = verticalViewPager;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_invest_detail_page_two, container, false);
		// Must follow inflate so the four buttons are bound before initFirstTab, onclick or
		// resetBg touch them.
		ViewUtils.inject(this, v);
		return v;
	}

	/**
	 * initFirstTab runs only while the view exists, because it touches the injected buttons; a
	 * reply that arrives after the screen has gone is only kept. A new result reaches only tabs
	 * created after this call; tabs that already exist keep the data they were built with.
	 */
	public void refreshData(ViewInvestDetailsResult viewInvestDetailsResult, int borrowId) {
		this.detailsResult = viewInvestDetailsResult;
		this.borrowId = borrowId;
		if (getView() != null) {
			initFirstTab();
		}
	}

	@SuppressLint("NewApi")
	public void initFirstTab() {
		// When mTabDetail already exists the transaction stays empty, so repeated refreshData
		// calls neither restyle the buttons nor replace the tab.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (mTabDetail == null) {
			resetBg();
			btnDetail.setBackgroundResource(R.drawable.shape_for_sex_man_press);
			btnDetail.setTextColor(getResources().getColor(R.color.white));
			mTabDetail = new ProjectDetailFragment(detailsResult, verticalViewPager);
			transaction.add(R.id.frame, mTabDetail);
		}
		try {
			// A reply may arrive after the host saved its state; the tab is still added then.
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.activity_invest_details_invest_detial,
			R.id.activity_invest_details_invest_control, R.id.activity_invest_details_invest_project, R.id.activity_invest_details_invest_list })
	@SuppressLint("NewApi")
	public void onclick(View v) {
		// Until refreshData has stored a result, taps on any of the four buttons do nothing.
		if (detailsResult != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Hiding every created tab first, then showing or adding one, leaves only the pressed
			// tab visible after commit.
			hideFragments(transaction);

			switch (v.getId()) {
				case R.id.activity_invest_details_invest_detial:
					// Same as isTop = isProjectFragmentTop. For example, if the detail tab was
					// last left scrolled down, isTop turns false on returning to it.
					if (MXApplication.isProjectFragmentTop) {
						MXApplication.isTop = true;
					} else {
						MXApplication.isTop = false;
					}
					resetBg();
					btnDetail.setBackgroundResource(R.drawable.shape_for_sex_man_press);
					btnDetail.setTextColor(getResources().getColor(R.color.white));
					if (mTabDetail == null) {
						// The tab keeps the result that was current at its first selection.
						mTabDetail = new ProjectDetailFragment(detailsResult, verticalViewPager);
						transaction.add(R.id.frame, mTabDetail);
					} else {
						transaction.show(mTabDetail);
					}
					break;
				case R.id.activity_invest_details_invest_control:
					if (MXApplication.isWindConFragmentTop) {
						MXApplication.isTop = true;
					} else {
						MXApplication.isTop = false;
					}
					resetBg();
					btnControl.setBackgroundResource(R.drawable.shape_for_mid_press);
					btnControl.setTextColor(getResources().getColor(R.color.white));
					if (mTabControl == null) {
						mTabControl = new ControlFragment(detailsResult, verticalViewPager);
						transaction.add(R.id.frame, mTabControl);
					} else {
						transaction.show(mTabControl);
					}
					break;
				case R.id.activity_invest_details_invest_project:
					if (MXApplication.isReturnFragmentTop) {
						MXApplication.isTop = true;
					} else {
						MXApplication.isTop = false;
					}
					resetBg();
					btnReturn.setBackgroundResource(R.drawable.shape_for_mid_press);
					btnReturn.setTextColor(getResources().getColor(R.color.white));
					if (mTabReturn == null) {
						// Given only the id, so this tab gets its data from borrowId rather than
						// from detailsResult.
						mTabReturn = new RepaymentProjectFragment(borrowId, verticalViewPager);
						transaction.add(R.id.frame, mTabReturn);
					} else {
						transaction.show(mTabReturn);
					}
					break;
				case R.id.activity_invest_details_invest_list:
					if (MXApplication.isInvestFragmentTop) {
						MXApplication.isTop = true;
					} else {
						MXApplication.isTop = false;
					}
					resetBg();
					btnInvestor.setBackgroundResource(R.drawable.shape_for_sex_woman_press);
					btnInvestor.setTextColor(getResources().getColor(R.color.white));
					if (mTabInvestor == null) {
						mTabInvestor = new InvestListFragment(borrowId, verticalViewPager);
						transaction.add(R.id.frame, mTabInvestor);
					} else {
						transaction.show(mTabInvestor);
					}
					break;
			}
			// Unlike initFirstTab, this is a plain commit, and the framework throws if the host
			// has already saved its state.
			transaction.commit();
		}
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mTabInvestor != null)
			transaction.hide(mTabInvestor);
		if (mTabControl != null)
			transaction.hide(mTabControl);
		if (mTabDetail != null)
			transaction.hide(mTabDetail);
		if (mTabReturn != null)
			transaction.hide(mTabReturn);
	}

	/**
	 * Puts all four buttons in their unpressed style. The outer buttons use the man and woman
	 * shapes and the middle two use the mid shape, so callers restyle one button with the matching
	 * pressed shape.
	 */
	private void resetBg() {
		btnDetail.setBackgroundResource(R.drawable.shape_for_sex_man_normal);
		btnDetail.setTextColor(getResources().getColor(R.color.bg_text));
		btnControl.setBackgroundResource(R.drawable.shape_for_mid_normal);
		btnControl.setTextColor(getResources().getColor(R.color.bg_text));
		btnReturn.setBackgroundResource(R.drawable.shape_for_mid_normal);
		btnReturn.setTextColor(getResources().getColor(R.color.bg_text));
		btnInvestor.setBackgroundResource(R.drawable.shape_for_sex_woman_normal);
		btnInvestor.setTextColor(getResources().getColor(R.color.bg_text));
	}
}
