/*
 * Collects a contact and a feedback text, shows the submit button as active only when both are
 * filled, and posts them to the server. Each field's TextWatcher records whether its field is
 * non-empty. It sends the handler message 1 when both fields are filled, or 2 when its own field
 * is empty, and the handler swaps the button background. Submit checks both fields again and sends
 * a "FeedBack" request, closing the screen on status 0. Between onResume and onPause the activity
 * observes network state and updates netLayout through checkNetState.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalralin.bean.Feedback;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;

/**
 * 反馈意见
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity implements Observer{
	public static final String TAG = "UserAutoBidActivity";
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.activity_feedback_contact)
	public EditText etContact;
	@ViewInject(R.id.activity_feedback_content)
	public EditText etContent;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.activity_feedback_submit)
	public Button btnSubmit;
	private NetLayout netLayout;
	private LoadingObject loadingObject;
	private Animation rotateAnimation;
	/**
	 * Whether each field currently holds text, as judged by StringUtils.isEmptyString. Each
	 * watcher reads the other field's flag.
	 */
	private boolean isContent = false;
	private boolean isContact = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				btnSubmit.setBackgroundResource(R.drawable.bg_btn_press);
				btnSubmit.setFocusable(true);
			}
			if(msg.what==2){
				btnSubmit.setBackgroundResource(R.drawable.bg_btn);
				btnSubmit.setFocusable(false);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		loadingObject = new LoadingObject("0");
		initHead();
		initListener();
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The observer is registered here and removed in onPause, so onNetStateChange fires only
		// while the screen is in front. The immediate check covers changes made while paused.
		MXApplication.netStateUtils.addObserver(this);
		checkNetState(MXApplication.isNetConnect);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
 		MobclickAgent.onPause(this);
 		MXApplication.netStateUtils.deleteObserver(this);
	}
  
	private void initListener() {
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		// The rotate animation is kept as the loading view's tag, and that view is handed to the
		// request through ReqObject.
		ivLoading.setTag(rotateAnimation);
		etContact.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// A new Message has what 0, so when this field has text but the other does not,
				// the button keeps its look. Example: typing a contact with the content empty
				// sends 0, and then typing content sends 1.
				Message message = new Message();
				if(StringUtils.isEmptyString(s.toString())){
					isContact = false;
					message.what=2;
				}else{
					isContact = true;
					if(isContent)
						message.what = 1;	
				}
				handler.sendMessage(message);
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				Message message = new Message();
				if(StringUtils.isEmptyString(s.toString())){
					isContent = false;
					message.what=2;
				}else{
					isContent = true;
					if(isContact)
						message.what = 1;	
				}
				handler.sendMessage(message);
			}
		});
	}
	private void initHead() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.feedback));
		ivBack.setVisibility(View.VISIBLE);
	}
	@OnClick({R.id.common_left,R.id.activity_feedback_submit})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_left:
			finish();
			finishTheActivity();
			break;
		case R.id.activity_feedback_submit:
			String content = etContent.getText().toString();
			String contact = etContact.getText().toString();
			// Checked again here because the handler only changes the button's look and focus, and
			// the button stays clickable.
			if(StringUtils.isEmptyString(content)||StringUtils.isEmptyString(contact)){
				ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.complete_info));
				return;
			}
			submit(contact,content);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void finishTheActivity(){
		finish();
	}
	private void submit(String contact,String content) {
		// The loading object, the true flag and ReqObject go to MXHttpUtils as they stand. Only
		// onSuccess reacts, parsing the body as Result.
		MXHttpUtils.sendPost(loadingObject, getApplicationContext(), true, "FeedBack", new Feedback(contact,content), new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Result result = JSON.parseObject(responseInfo.result,Result.class);
				// Status 0 shows the thank-you text and closes the screen. Any other status shows
				// the server's message and keeps the form for another try.
				if(result.status==0){
					ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.feedbacked));
					finishTheActivity();
				}else{
					ToastUtil.show(getApplicationContext(), result.getMsg());
				}
			}
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				
			}
			@Override
			public void onCancelled() {
				
			}
		});
	}
	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}
	private void checkNetState(boolean  isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}
}
