/*
 * Shows one slider page holding a grid of account shortcuts. getView inflates a fresh layout on
 * each call, fills the item list once from ViewUtils.getIndexGridview according to page, and binds
 * it through a CommonAdapter. Taps either switch a tab on the hosting MXActivity or open the
 * item's Activity; users who are not logged in are sent to LoginActivity instead.
 */
package com.dalralin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalralin.R;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.MXActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.IndexGridview;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.utils.ViewUtils;
import com.dalralin.view.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class AccountSliderView extends BaseSliderView {

	private MXActivity activity;
	private List<IndexGridview> list = new ArrayList<IndexGridview>();
	/**
	 * Selects the item set: 0 gives four entries, 1 gives three, and any other value leaves the
	 * grid empty.
	 */
	private int page;
	/**
	 * Holds the Activity passed to the constructor, so startActivity below is called on an
	 * Activity context.
	 */
	private Context context;
	private CommonAdapter<IndexGridview> adapter;

	public AccountSliderView(Activity context, int page, MXActivity activity) {
		super(context);
		this.activity = activity;
		this.page = page;
		this.context = context;
	}

	@Override
	public View getView() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_account, null);
		GridView gridView2 = v.findViewById(R.id.index_gridview2);
		// The list survives across getView calls, so it is filled only the first time. Later calls
		// build a new adapter over the same items instead of appending duplicates.
		if (list.size() == 0) {
			if (page == 0) {
				list.add(ViewUtils.getIndexGridview("我要充值"));
				list.add(ViewUtils.getIndexGridview("资金流水"));
				list.add(ViewUtils.getIndexGridview("自动投标"));
				list.add(ViewUtils.getIndexGridview("我的红包"));
			} else if (page == 1) {
				list.add(ViewUtils.getIndexGridview("投资记录"));
				list.add(ViewUtils.getIndexGridview("我的银行卡"));
				list.add(ViewUtils.getIndexGridview("提现"));
			}
		}
		// 绑定适配器
		adapter = new CommonAdapter<IndexGridview>(context, list,
				R.layout.gridview_index) {

			@Override
			public void convert(ViewHolder helper, IndexGridview item, int arg1) {
				View bottomView = helper.getView(R.id.gridview_bottomview);
				View rightView = helper.getView(R.id.gridview_rightview);
				// INVISIBLE hides the divider views while keeping the space they take up in the
				// cell.
				bottomView.setVisibility(View.INVISIBLE);
				rightView.setVisibility(View.INVISIBLE);
				helper.setText(R.id.index_gridview_text, item.getTabName());
				helper.setImageResource(R.id.index_gridview_img,
						item.getImgID());
			}
		};
		gridView2.setAdapter(adapter);
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// "更多" switches the host to tab index 3 without the login check that the other
				// items go through.
				if (list.get(position).getTabName().equals("更多")) {
					activity.setTabSelection(3);
				} else {
					// The is_login preference defaults to false, so a missing key is treated as
					// logged out.
					if(!MXApplication.preferences.getBoolean("is_login", false)){
						context.startActivity(new Intent(context,LoginActivity.class));
						return;
					}
					// 启动相应的Activity
					context.startActivity(new Intent(context, list.get(
							position).getCls()));
				}
			}
		});
		return v;
	}

}
