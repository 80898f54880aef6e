/*
 * Compares what an invested amount earns at the product's rate against two fixed reference rates
 * over the given months, then animates three bars and labels to those values. A click reads the
 * amount, computes all three incomes and scales bar widths against the product's income. It then
 * starts one background thread per bar. These threads post width and label steps to a main-thread
 * Handler, which alone touches the views. Rate and term arrive as int intent extras, and the
 * network banner follows netStateUtils between onResume and onPause.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.NetLayout;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.ToastUtil;

/**
 * 计算器界面
 * 
 */
@ContentView(R.layout.activity_calculator)
public class CalculatorActivity extends BaseActivity implements Observer {

	@ViewInject(R.id.activity_calculator_rate)
	public TextView tvRate;
	@ViewInject(R.id.activity_calculator_deadline)
	public TextView tvDeadline;
	@ViewInject(R.id.activity_calculator_income1)
	public TextView tvIncome1;
	@ViewInject(R.id.activity_calculator_income2)
	public TextView tvIncome2;
	@ViewInject(R.id.activity_calculator_income3)
	public TextView tvIncome3;
	@ViewInject(R.id.activity_calculator_rl)
	public RelativeLayout rl;
	@ViewInject(R.id.activity_calculator_money)
	public EditText et;

	@ViewInject(R.id.activity_calculator_img1)
	public LinearLayout img1;
	@ViewInject(R.id.activity_calculator_img2)
	public LinearLayout img2;
	@ViewInject(R.id.activity_calculator_img3)
	public LinearLayout img3;

	/**
	 * rate is a percentage while aliRate and bankRate are fractions, which is why the income
	 * formulas divide by 1200 and by 12 respectively.
	 */
	private double rate = 0.125, mxIncome, aliIncome, bankIncome; // 利率,收益
	private int month = 12; // 投资期限
	private double aliRate = 0.042;// 支付宝宝
	private double bankRate = 0.0035;// 银行
	/**
	 * Raised by the animation threads and cleared in their finally blocks; a click while it is set
	 * does nothing.
	 */
	private boolean isRunning = false;

	private NetLayout netLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 获取到利率
		rate = getIntent().getIntExtra("annualRate", 0);
		
		// 获取到投资期限
		month = getIntent().getIntExtra("deadline", 0);
		
		tvRate.setText(rate + "");
		tvDeadline.setText(month + "");
		netLayout = getNetLayout(this);
		MobclickAgent.openActivityDurationTrack(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// 监听网络变化
		MXApplication.netStateUtils.deleteObserver(this);
	}

	@OnClick({ R.id.activity_calculator, R.id.activity_calculator_back })
	@SuppressLint("NewApi")
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.activity_calculator_back:
			finish();
			break;
		case R.id.activity_calculator:
			if (et.getText().toString().isEmpty()) {
				ToastUtil.show(this, "请输入有效数字");
			} else if (!isRunning) {
				// Integer.valueOf accepts only an integer string within int range.
				int amount = Integer.valueOf(et.getText().toString()); // 投资金额
				// 收益
				mxIncome = amount * rate * month / 1200;
				// 支付宝
				aliIncome = amount * aliRate * month / 12;
				// 银行活期
				bankIncome = amount * bankRate * month / 12;
				// The product's bar gets the full width left beside its label, and the others
				// scale by income ratio. For example, amount 10000, rate 12 and month 12 give
				// incomes 1200, 420 and 35, so a 600px width yields bars of 600, 210 and 17.
				int xmWid = rl.getWidth() - tvIncome1.getWidth();
				int aliWid = (int) (xmWid * aliIncome / mxIncome);
				int bankWid = (int) (xmWid * bankIncome / mxIncome);

				// Each call starts its own thread, so the three bars grow at the same time, one
				// pixel every 2ms.
				loadAnim(mxIncome, xmWid, 1);
				loadAnim(aliIncome, aliWid, 2);
				loadAnim(bankIncome, bankWid, 3);

				// 收起输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CalculatorActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
	}

	// Handler异步处理进度跳转
	Handler handler = new Handler() {
		// Created with the activity on the main thread, so these updates run on the UI thread;
		// arg2 picks the bar (1 to 3), or with 4 it snaps all labels to the exact computed
		// incomes.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg2 == 1) {
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img1.getLayoutParams();
				linearParams.width = msg.arg1;
				img1.setLayoutParams(linearParams);
				tvIncome1.setText(CommonUtils.transTo00((double)msg.obj));
			}
			if (msg.arg2 == 2) {
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img2.getLayoutParams();
				linearParams.width = msg.arg1;
				img2.setLayoutParams(linearParams);
				tvIncome2.setText(CommonUtils.transTo00((double)msg.obj));
			}
			if (msg.arg2 == 3) {
				RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img3.getLayoutParams();
				linearParams.width = msg.arg1;
				img3.setLayoutParams(linearParams);
				tvIncome3.setText(CommonUtils.transTo00((double)msg.obj));
			}
			if (msg.arg2 == 4) {
				tvIncome1.setText(CommonUtils.transTo00(mxIncome));
				tvIncome2.setText(CommonUtils.transTo00(aliIncome));
				tvIncome3.setText(CommonUtils.transTo00(bankIncome));
			}
		}
	};

	// 控制智能填充图片的显示效果
	private synchronized void loadAnim(double income, int width, int type) {
		// synchronized covers only creating and starting the thread; the loop itself runs unlocked
		// on the new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Steps i from 1 to width, sending each width to the Handler; a width of 0
					// skips straight to the final message.
					for (int i = 0; i < width;) {
						isRunning = true;
						i++;
						Message message = handler.obtainMessage();
						message.arg1 = i;
						message.arg2 = type;
						// The label grows in step with the width, reaching the full income at i ==
						// width.
						message.obj = income * i / width;
						//为了实现跳动的小数，这里加了原数和width的两点控制
						handler.sendMessage(message);
						Thread.sleep(2);
					}
					// After a short pause, message 4 replaces the last step labels with the exact
					// incomes; each of the three threads sends it.
					Thread.sleep(20);
					Message message = handler.obtainMessage();
					message.arg2 = 4;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs even when the sleep is interrupted, so the click guard is released.
					isRunning = false;
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity; super.onKeyDown still runs for every key.
		case KeyEvent.KEYCODE_BACK:
			finishTheActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishTheActivity() {
		finish();
	}

	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}

	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}
}
