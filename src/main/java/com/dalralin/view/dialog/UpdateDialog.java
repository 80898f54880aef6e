/*
 * Shows a two-button prompt whose message and button labels are picked in initView from the type
 * given to the constructor, and reports the user's choice to an optional onSubmitListener. The
 * layout is inflated in onCreate, so the type and tip must be set through the constructor before
 * the dialog is first shown. The cancel button and the back key dismiss the dialog and report
 * false. The confirm button dismisses it and reports true only for types 0 to 7. With no listener
 * set, a click just dismisses.
 */
package com.dalralin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.utils.StringUtils;

/**
 * 升级的提示框
 * 
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	/** 回调事件，根据类型填写具体实现 **/
	private onSubmitListener listener;

	/**
	 * Message view. Each type from 1 to 7 overwrites its text, type 0 only when tips is non-empty,
	 * and any other type keeps the layout's own text.
	 */
	private TextView tvTips;

	private Button btnSubmit; // 提交
	private Button btnCancel; // 取消
	private Context context;

	/** 对话筐类型，通过类型区别不同的提醒方式 **/
	private int dialogType = -1;

	/**
	 * Read only by type 0, and set only by the four-argument constructor, so with the other
	 * constructors the layout's text stays.
	 */
	private String tips;

	/**
	 * Leaves dialogType at -1, so initView changes no text and confirm dismisses without calling
	 * the listener.
	 */
	public UpdateDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpdateDialog(Context context, int theme, int type) {
		super(context, theme);

		this.dialogType = type;
		this.context = context;
	}

	public UpdateDialog(Context context, int theme, int type, String tip) {
		super(context, theme);

		this.dialogType = type;
		this.context = context;
		tips = tip;
	}

	/**
	 * Also keeps dialogType at -1, with the same effect as the one-argument constructor.
	 */
	public UpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancel) {
		super(context, cancelable, cancel);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before initView, because its findViewById calls look up
		// views in this layout.
		setContentView(R.layout.dialog_update);

		initView();
	}

	/** 初始化视图以及监听事件 **/
	private void initView() {
		btnSubmit = findViewById(R.id.dialog_update_ok);
		btnSubmit.setOnClickListener(this);

		btnCancel = findViewById(R.id.dialog_update_undo);
		tvTips = findViewById(R.id.dialog_update_tips);

		btnCancel.setOnClickListener(this);

		// For example, type 3 gives the confirm button "立即充值", the cancel button "暂不充值" and a
		// low-balance message. Type 2 changes only the message.
		switch (dialogType) {
		case 0:
			// 发现新版本
			btnSubmit.setText("更新");
			if (!StringUtils.isEmptyString(tips)) {
				tvTips.setText(tips);
			}
			break;
		case 1:
			// 重新登录
			btnSubmit.setText("重新登录");
			tvTips.setText("重新设置手势密码需要重新登录");
			tvTips.setGravity(Gravity.CENTER);
			break;
		case 2:
			// 退出登录
			tvTips.setText("确定退出吗？");
			break;
		case 3:
			// 充值
			btnSubmit.setText("立即充值");
			tvTips.setText("可用金额不足，请立即充值");
			btnCancel.setText("暂不充值");
			break;
		case 4:
			tvTips.setText("为了您的账户安全，请您重新登录");
			break;
		case 5:
			tvTips.setText("确定要退出吗？");
			break;
		case 6:
			tvTips.setText("请选择银行卡");
			break;
		case 7:
			// Reads the text through the context stored by the constructor.
			tvTips.setText(context.getResources().getString(R.string.auto_bid_tip));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_update_undo:
			if (listener != null) {
				listener.onSubmit(false);
			}
			dismiss();
			break;
		case R.id.dialog_update_ok:

			// 以提交事件作为反馈
			switch (dialogType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				if (listener != null) {
					// This static application field is set only when a listener exists, just
					// before the callback.
					MXApplication.page = -1;
					listener.onSubmit(true);
				}
				break;
			default:
				break;
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnSubmitListener(onSubmitListener listener) {
		this.listener = listener;
	}

	public interface onSubmitListener {
		/**
		 * true means confirm, false means cancel or back key.
		 */
		void onSubmit(boolean flag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is dismissed before the listener is told, and the key still goes to the
		// default handling, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			dismiss();
			if (listener != null) {

				listener.onSubmit(false);
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
