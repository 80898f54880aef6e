/*
 * Fills the risk-control page from a ViewInvestDetailsResult: borrower fields as plain text and
 * credit-history counts and sums with unit suffixes. It also reports through MXApplication flags
 * whether the scroll view is at its top. The data travels in the fragment arguments, so the
 * arguments constructor must be used; the system calls the no-argument one when it recreates the
 * fragment.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.TransferInfo;
import com.dalralin.bean.ViewInvestDetailsResult;
import com.dalralin.view.VerticalViewPager;

/**
 * 风控信息：借款人资料和信用记录
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class ControlFragment extends Fragment {
	private ViewInvestDetailsResult detailsResult;
	private VerticalViewPager verticalViewPager;
	private View view;

	public ControlFragment() {
	}

	// Also keeps detailsResult in a field, but onCreateView overwrites it from the arguments.
	public ControlFragment(ViewInvestDetailsResult detailsResult, VerticalViewPager verticalViewPager) {
		this.detailsResult = detailsResult;
		this.verticalViewPager = verticalViewPager;
		Bundle args = new Bundle();
		args.putSerializable("detailsResult", detailsResult);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_project_detail, container, false);
		// From the arguments, which the system hands back to a fragment it recreates.
		detailsResult = (ViewInvestDetailsResult) getArguments().getSerializable("detailsResult");
		setText(R.id.fragment_project_detail_realName, detailsResult.realName);
		setText(R.id.fragment_project_detail_sex, detailsResult.sex);
		setText(R.id.fragment_project_detail_orgName, detailsResult.orgName);
		setText(R.id.fragment_project_detail_companyLine, detailsResult.companyLine);
		setText(R.id.fragment_project_detail_highestEdu, detailsResult.highestEdu);
		setText(R.id.fragment_project_detail_job, detailsResult.job);
		setText(R.id.fragment_project_detail_monthlyIncome, detailsResult.monthlyIncome);
		setText(R.id.fragment_project_detail_workYear, detailsResult.workYear);
		setText(R.id.fragment_project_detail_borrowInfo, detailsResult.getBorrowInfo().getBorrowInfo());
		TransferInfo transferInfo = detailsResult.getTransferInfo();
		// Without credit records, the ten credit rows keep the layout's default text.
		if (transferInfo != null) {
			// Each value is joined to its unit as its plain string form, so a count of 3 shows as
			// 3笔.
			setText(R.id.fragment_project_detail_publishBorrow, transferInfo.getPublishBorrow() + "笔");
			setText(R.id.fragment_project_detail_successBorrow, transferInfo.getSuccessBorrow() + "笔");
			setText(R.id.fragment_project_detail_repayBorrow, transferInfo.getRepayBorrow() + "笔");
			setText(R.id.fragment_project_detail_borrowAmount, transferInfo.getBorrowAmount() + "元");
			setText(R.id.fragment_project_detail_forRepayPI, transferInfo.getForRepayPI() + "元");
			setText(R.id.fragment_project_detail_hasFICount, transferInfo.getHasFICount() + "次");
			setText(R.id.fragment_project_detail_badFICount, transferInfo.getBadFICount() + "次");
			setText(R.id.fragment_project_detail_hasI, transferInfo.getHasI() + "次");
			setText(R.id.fragment_project_detail_investAmount, transferInfo.getInvestAmount() + "元");
			setText(R.id.fragment_project_detail_forPI, transferInfo.getForPI() + "元");
		}
		ScrollView scrollView = view.findViewById(R.id.fragment_project_detail);
		// View.setOnScrollChangeListener exists only from API level 23.
		scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// 滚动到顶部时才允许上下翻页
				MXApplication.isTop = scrollY == 0;
				// Both flags get the same value on every scroll event: false as soon as the view
				// leaves the top, and true again at scrollY 0.
				MXApplication.isWindConFragmentTop = scrollY == 0;
			}
		});
		return view;
	}

	// Only valid once view is set in onCreateView, and throws if the id is not a TextView in that
	// layout.
	private void setText(int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
