/*
 * Lets the user top up through a quick-pay card. Each onResume posts "UserChargeQPInfo". When a
 * card comes back, the screen shows its limits, bank name, last four digits and logo and stores
 * its bankType; SelectBankActivity can supply another card through onActivityResult. A TextWatcher
 * feeds the handler, which styles the submit button by whether the amount is empty. Submitting
 * needs a bankType and an amount of one to nine characters, then posts the charge and opens the
 * returned HTML in WebViewActivity.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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
import com.dalralin.bean.UserChargeQP;
import com.dalralin.bean.UserChargeQPInfo;
import com.dalralin.bean.UserId;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.DialogFactory;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.dialog.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
@ContentView(R.layout.activity_charge)
@SuppressLint("NewApi")
public class UserChargeQPInfoActivity extends BaseActivity implements Observer {
    public static final String TAG = "UserChargeQPInfoActivity";
    @ViewInject(R.id.common_left)
    public ImageView ivBack;
    @ViewInject(R.id.common_title)
    public TextView tvTitle;
    @ViewInject(R.id.common_loading)
    public ImageView ivLoading;
    @ViewInject(R.id.activity_charge_money)
    public EditText etMoney;    // 充值金额
    @ViewInject(R.id.activity_charge_submit)
    public Button btnSubmit; // 充值
    @ViewInject(R.id.activity_charge_shortcut)
    public RelativeLayout rlShortCutCharge; // 快捷充值
    @ViewInject(R.id.activity_charge_select_bank)
    public RelativeLayout rlSelectBank;     // 选择银行卡
    @ViewInject(R.id.activity_charge_bank_logo)
    public ImageView ivBankLogo;   //银行logo
    @ViewInject(R.id.activity_charge_bank_name)
    public TextView tvBankName; // 银行名称
    @ViewInject(R.id.img_bank_logo)
    public ImageView imgBankLogo;   //银行logo
    @ViewInject(R.id.activity_charge_limit)
    public TextView tvLimit;      // 额度
    @ViewInject(R.id.activity_charge_tv_bank_name)
    public TextView tvQPBankName;   // 快捷银行名称
    @ViewInject(R.id.activity_charge_tv_card_no)
    public TextView tvCardNo;   // 卡号尾号

    /**
     * Empty until a card is known, and the submit branch reads "" as no card chosen and asks for
     * one. It is filled from the info response or from SelectBankActivity.
     */
    private String bankType = ""; // 银行类型
    /**
     * Sent unchanged with every charge; nothing in this class assigns it another value.
     */
    private String cardDcFlag = "D";   //卡类型
    private NetLayout netLayout;
    public static UserChargeQPInfoActivity instance;
    /**
     * One loading object for the card-info request and one for the charge request; each is reused
     * every time its request runs.
     */
    private LoadingObject loadingObject1 = new LoadingObject("0");
    private LoadingObject loadingObject2 = new LoadingObject("0");
    private Animation rotateAnimation;

    /**
     * Chooses the charge API: 1 posts UserCharge, 2 posts UserChargeQP. It is also passed to
     * SelectBankActivity. Only its initializer sets it in this class.
     */
    private int payType = 2; // 支付类型，默认为QP

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                btnSubmit.setBackgroundResource(R.drawable.bg_btn_press);
                btnSubmit.setFocusable(true);
            }
            if (msg.what == 2) {
                btnSubmit.setBackgroundResource(R.drawable.bg_btn);
                btnSubmit.setFocusable(false);
            }
            if (msg.what == 3) {
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initHead and initView, which use the injected views.
        ViewUtils.inject(this);
        MobclickAgent.openActivityDurationTrack(true);
        instance = this;
        netLayout = getNetLayout(this);
        initHead();
        initView();
    }

    private void initHead() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringUtils.getResourceString(R.string.charge));
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        ivLoading.setTag(rotateAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so a card bound elsewhere shows up when the user returns.
        getUserChargeQPInfo();
        checkNetState(MXApplication.isNetConnect);
        MXApplication.netStateUtils.addObserver(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MXApplication.netStateUtils.deleteObserver(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onNetStateChange(boolean isConnect) {
        checkNetState(isConnect);
    }


    private void checkNetState(boolean isConnect) {
        com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
    }


    private void initView() {
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit: any non-empty text sends 1, empty text sends 2, and
                // the handler does the styling.
                Message message = new Message();
                if (!StringUtils.isEmptyString(s.toString())) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                handler.sendMessage(message);
            }
        });
    }


    private void getUserChargeQPInfo() {
        MXHttpUtils.sendPost(loadingObject1, getApplicationContext(), true, "UserChargeQPInfo",
                new UserId(String.valueOf(MXApplication.userId)), new ReqObject(ivLoading),
                new MXHttpUtils.HttpConnet() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Result result = JSON.parseObject(responseInfo.result, Result.class);
                        // Only status 0 with a non-empty value is parsed; any other reply shows
                        // the server message as a toast.
                        if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                            UserChargeQPInfo info = JSON.parseObject(result.getValue(), UserChargeQPInfo.class);
                            tvLimit.setVisibility(View.VISIBLE);
                            tvLimit.setText(new StringBuffer("每笔最高额度").append(info.getSingleDealLimit()).append("元，每日最高额度").append(info.getSingleDayLimit()).append("元"));
                            if (info != null && info.getCardNo() != null) {
                                bankType = info.getBankType();
                                try {
                                    // cardNo is read as digits followed by "(name)". For example
                                    // "1234567890123456(Bank)" splits into "1234567890123456" and
                                    // "Bank)", giving tail "3456" and name "Bank". Any other
                                    // number of parts leaves the labels alone. A first part
                                    // shorter than four characters makes substring throw; the
                                    // catch logs it and the select-bank row stays visible.
                                    String[] arr = info.getCardNo().split("\\(");
                                    if (arr.length == 2) {
                                        String tail = arr[0].substring(arr[0].length() - 4, arr[0].length());
                                        String bankName = arr[1].substring(0, arr[1].length() - 1);
                                        tvQPBankName.setText(bankName + "(快捷)");
                                        tvCardNo.setText("(尾号" + tail + ")");
                                        // Once a card has parsed, the quick-pay row takes the
                                        // place of the bank picker.
                                        rlSelectBank.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The logo and quick-pay row are shown whenever a card number
                                // exists, even when parsing failed.
                                com.dalralin.utils.ViewUtils.setBankLogo(ivBankLogo, bankType);
                                rlShortCutCharge.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), result.msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
    }

    /**
     * common_right is bound here but reaches default and does nothing.
     */
    @OnClick({R.id.activity_charge_submit, R.id.activity_charge_select_bank, R.id.common_left, R.id.common_right})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.activity_charge_select_bank:
                // 选择银行卡
                Intent intent = new Intent(this, SelectBankActivity.class);
                intent.putExtra("payType", payType);
                // Request code 1005 is used for both launches of the picker; onActivityResult does
                // not check it.
                startActivityForResult(intent, 1005);
                break;
            case R.id.common_left:
                finish();
                break;
            case R.id.activity_charge_submit:
                String money = etMoney.getText().toString();
                // Checks run in order. With no card, dialog 6 opens, and confirming it opens the
                // bank picker. An empty amount, or one longer than nine characters such as
                // "1000000000", gets the same toast. Otherwise the text is parsed as a whole
                // number and charged; nine characters caps it at 999999999, well inside a long.
                if (bankType.equals("")) {
                    DialogFactory.createCommonDialog(this, 6, new UpdateDialog.onSubmitListener() {
                        @Override
                        public void onSubmit(boolean isSuccess) {
                            if (isSuccess) {
                                Intent intent = new Intent(UserChargeQPInfoActivity.this, SelectBankActivity.class);
                                intent.putExtra("payType", payType);
                                startActivityForResult(intent, 1005);
                            }
                        }
                    });
                } else if (StringUtils.isEmptyString(money)) {
                    ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.input_right_money));
                } else if (money.length() > 9) {
                    ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.input_right_money));
                } else {
                    charge(Long.valueOf(money));
                }
                break;

            default:
                break;

        }
    }

    /**
     * The API name comes from payType; with the default 2 it is UserChargeQP. The request carries
     * userId, amount, cardDcFlag and bankType.
     */
    private void charge(long money) {
        String Api = "";
        if (payType == 1) {
            Api = "UserCharge";
        } else if (payType == 2) {
            Api = "UserChargeQP";
        }
        MXHttpUtils.sendPost(loadingObject2, getApplicationContext(), true, Api,
                new UserChargeQP(MXApplication.userId, money, cardDcFlag, bankType), new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Result result = JSON.parseObject(responseInfo.result, Result.class);
                        if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                            if (!StringUtils.isEmptyString(result.getValue())) {
                                try {
                                    Intent intent = new Intent(UserChargeQPInfoActivity.this, WebViewActivity.class);
                                    // The value must be a JSON object with an "Html" string, which
                                    // is handed to WebViewActivity under "html". Bad JSON or a
                                    // missing key throws JSONException; it is logged and no page
                                    // opens.
                                    intent.putExtra("html", new JSONObject(result.getValue()).getString("Html"));
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), result.msg);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only null data is ignored, whatever the request or result code. Missing limit extras
        // fall back to 10000 per deal and 100000 per day, and imgBankLogo is revealed with the
        // chosen bank's logo.
        if (data != null) {
            bankType = data.getStringExtra("bankType");
            tvBankName.setText(data.getStringExtra("bankName"));
            tvLimit.setVisibility(View.VISIBLE);
            tvLimit.setText(new StringBuffer("每笔最高额度").append(data.getDoubleExtra("singleDealLimit", 10000))
                    .append("元，每日最高额度").append(data.getDoubleExtra("singleDayLimit", 100000)).append("元"));
            com.dalralin.utils.ViewUtils.setBankLogo(ivBankLogo, bankType);
            imgBankLogo.setVisibility(View.VISIBLE);
            com.dalralin.utils.ViewUtils.setBankLogo(imgBankLogo, bankType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and then still passes the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishTheActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used by the back key; it only finishes the activity.
     */
    private void finishTheActivity() {
        finish();
    }
}
