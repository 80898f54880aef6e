/*
 * Provides a drop-down menu built on PopupWindow with four fixed actions, shown under an anchor
 * view near the right edge of the screen. The constructor fills mActionItems, and initUI then
 * binds that same list to the ListView, so addAction or cleanAction take effect at the next show,
 * which refreshes the adapter. A tap first notifies the optional listener, then checks the
 * is_login and is_chinapnr preferences before starting an Activity or showing a dialog.
 */
package com.dalralin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalralin.R;
import com.dalralin.activity.InviteActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.UserAutoBidActivity;
import com.dalralin.activity.UserChargeQPInfoActivity;
import com.dalralin.activity.UserWithdrawInfoActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.ActionItem;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.utils.ViewUtils;
import com.dalralin.view.blur_dialog.RealNameDialogFragment;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {
	private Activity mContext;
	/**
	 * Captured once at construction and not refreshed afterwards.
	 */
	private int mScreenWidth, mScreenHeight;
	private boolean mIsDirty;
	private int popupGravity = Gravity.NO_GRAVITY;
	/**
	 * Gap in pixels kept from the screen's right edge when computing the popup's x position.
	 */
	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private OnItemOnClickListener mItemOnClickListener;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private ListView mListView;
	private CommonAdapter<ActionItem> adapter;

	public TitlePopup(Activity context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public TitlePopup(Activity context, int width, int height) {
		this.mContext = context;
		// Focusable plus outside-touchable, together with the background drawable set below, lets
		// a tap outside the popup dismiss it and lets the list take focus.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mScreenWidth = ViewUtils.getScreenWidth(mContext);
		mScreenHeight = ViewUtils.getScreenHeight(mContext);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.activity_pop, null));
		addAction(new ActionItem(context, "充值", R.drawable.chongzhi_tubiao));
		addAction(new ActionItem(context, "提现", R.drawable.tixian_tubiao));
		addAction(new ActionItem(context, "自动投标", R.drawable.zidongtoubiao_tubiao));
		addAction(new ActionItem(context, "邀请好友", R.drawable.yaoqin_tubiao));

		// Must run after setContentView, since it looks up the ListView inside the content view.
		initUI();
	}

	@SuppressLint("NewApi")
	private void initUI() {
		mListView = getContentView().findViewById(R.id.title_list);
		adapter = new CommonAdapter<ActionItem>(mContext, mActionItems,
				R.layout.listview_pop) {

			@Override
			public void convert(ViewHolder helper, ActionItem item, int arg1) {
				helper.setText(R.id.listview_pop_tv, item.mTitle.toString());
				helper.setImageDrawable(R.id.listview_pop_img, item.mDrawable);
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The listener hears every tap before the login check, so it fires even when the
				// user is sent to LoginActivity.
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(index), index);
				}
				if(!MXApplication.preferences.getBoolean("is_login", false)){
					mContext.startActivity(new Intent(mContext,LoginActivity.class));
					dismiss();
					return;
				}
				
				// When logged in without the is_chinapnr flag, only the invite item (index 3)
				// proceeds. The others show RealNameDialogFragment, and the popup stays open.
				if(!MXApplication.preferences.getBoolean("is_chinapnr", false)){
					if(index==3){
						openInvite();
					}else{
						RealNameDialogFragment newFragment = RealNameDialogFragment.newInstance(2,5.0f, false, false);
						newFragment.show(mContext.getFragmentManager(), "blur_sample");
					}
					return;
				}
				Intent intent = null;
				// Indices 0–3 follow the order of the four addAction calls in the constructor, so
				// reordering or replacing those items changes which Activity each row opens.
				switch (index) {
				case 0:
					intent = new Intent(mContext,
							UserChargeQPInfoActivity.class);
					mContext.startActivity(intent);
					dismiss();
					break;
				case 1:
					intent = new Intent(mContext, UserWithdrawInfoActivity.class);
					mContext.startActivity(intent);
					dismiss();
					break;
				case 2:
					intent = new Intent(mContext,
							UserAutoBidActivity.class);
					mContext.startActivity(intent);
					dismiss();
					break;
				case 3:
					openInvite();
					break;
				}
			}
		});
	}

	private void openInvite() {
		Intent intent = new Intent(mContext, InviteActivity.class);
		mContext.startActivity(intent);
		dismiss();
	}

	/**
	 * 显示PopupWindow
	 */
	public void show(View view) {
		// The anchor's on-screen bounds go into mRect, and only its bottom edge is used as the
		// popup's y.
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight());
		adapter.notifyDataSetChanged();
		// With the default WRAP_CONTENT width, getWidth() returns -2, so on a 1080-pixel screen x
		// = 1080 - 10 - (-1) = 1071.
		showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
				- (getWidth() / 2), mRect.bottom);
	}

	public void addAction(ActionItem action) {
		// Null actions are ignored rather than added to the list.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	public ActionItem getAction(int position) {
		// Returns null for any position outside the list instead of throwing.
		if (position < 0 || position >= mActionItems.size())
			return null;
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 菜单项点击回调
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}
}
