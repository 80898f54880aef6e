/*
 * Shows the first detail page. xUtils ViewUtils.inject binds the annotated fields to the inflated
 * layout, then showData writes the project figures into them. refreshData and onCreateView can
 * come in either order, and each shows the data only when both the view and the data exist.
 */
package com.dalralin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dalralin.R;
import com.dalralin.bean.BorrowInfo;
import com.dalralin.bean.ViewInvestDetailsResult;
import com.dalralin.utils.CommonUtils;
import com.dalralin.view.MySinkingView;

/**
 * 项目详情第一页：项目概况
 */
public class InvestDetailPageOneFragment extends Fragment {

	@ViewInject(R.id.activity_invest_details_invest_project_name)
	public TextView tvName;
	@ViewInject(R.id.activity_invest_details_invest_annualrate1)
	public TextView tvRate;
	@ViewInject(R.id.activity_invest_details_invest_deadline)
	public TextView tvDeadline;
	@ViewInject(R.id.activity_invest_details_invest_status)
	public TextView tvStatus;
	@ViewInject(R.id.activity_invest_details_invest_money)
	public TextView tvMoney;
	@ViewInject(R.id.activity_invest_details_invest_surplus)
	public TextView tvSurplus;
	@ViewInject(R.id.activity_invest_details_invest_total)
	public TextView tvTotal;
	@ViewInject(R.id.activity_invest_details_invest_pay_mode)
	public TextView tvPayMode;
	@ViewInject(R.id.activity_invest_details_invest_assurance_mode)
	public TextView tvAssuranceMode;
	@ViewInject(R.id.activity_invest_details_invest_time2)
	public TextView tvTime;
	@ViewInject(R.id.sinking)
	public MySinkingView sinking;

	private ViewInvestDetailsResult detailsResult;
	/**
	 * Supplied apart from detailsResult and used for both the total and the remaining amount.
	 */
	private int borrowAmount;

	public static InvestDetailPageOneFragment newInstance() {
		return new InvestDetailPageOneFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_invest_detail_page_one, container, false);
		// Must run before showData, which uses the injected fields.
		ViewUtils.inject(this, v);
		if (detailsResult != null) {
			showData();
		}
		return v;
	}

	/**
	 * 详情返回后调用；页面尚未创建时先保存，创建后再显示
	 */
	public void refreshData(ViewInvestDetailsResult detailsResult, int borrowAmount) {
		this.detailsResult = detailsResult;
		this.borrowAmount = borrowAmount;
		// getView is null before onCreateView returns and after the view is destroyed; the values
		// then wait for the next onCreateView.
		if (getView() != null) {
			showData();
		}
	}

	private void showData() {
		BorrowInfo info = detailsResult.getBorrowInfo();
		tvName.setText(info.getBorrowTitle());
		tvRate.setText(info.getAnnualRate() + "%");
		tvDeadline.setText(info.getDeadline() + "个月");
		String[] status = getResources().getStringArray(R.array.borrowStatus);
		// Out-of-range statuses show empty text; with a 5-entry array, status 5 gives "".
		tvStatus.setText(info.getBorrowStatus() < status.length ? status[info.getBorrowStatus()] : "");
		tvMoney.setText(borrowAmount + "元");
		// Remaining equals borrowAmount minus the invested amount, so 10000 and 2500 give
		// transTo00(7500).
		tvSurplus.setText(CommonUtils.transTo00(borrowAmount - info.getInvestAmount()) + "元");
		tvTotal.setText(info.getInvestNum() + "人");
		String[] paymentMode = getResources().getStringArray(R.array.paymentMode);
		tvPayMode.setText(info.getPaymentMode() < paymentMode.length ? paymentMode[info.getPaymentMode()] : "");
		tvAssuranceMode.setText(info.getAssuranceMode());
		tvTime.setText(info.getInvestEndtTime());
		// schedules is a percent string, so "45" becomes 0.45 for the sinking view; a non-numeric
		// value throws NumberFormatException.
		sinking.setPercent(Float.parseFloat(info.getSchedules()) / 100);
	}
}
