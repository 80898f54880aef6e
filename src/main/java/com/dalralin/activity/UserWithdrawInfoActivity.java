/*
 * Shows the user's withdrawable balance and bound bank cards, and sends a withdrawal request for
 * an entered amount. onCreate binds the views, builds the card adapter and sets up the header.
 * Each onResume clears the card list, posts "UserWithdrawInfo" again, and registers for
 * network-state changes. The loaded info and first-card fields are shared by three parts: the
 * amount field's text watcher, which drives the submit button's look through the handler; the
 * checks in onclick; and getHtmlData. getHtmlData posts "UserWithdraw" and opens a web view with
 * the HTML the server returns.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dalralin.bean.BankcardsValue;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserBankCardListResult;
import com.dalralin.bean.UserId;
import com.dalralin.bean.UserWithdraw;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_withdraw_info)
@SuppressLint("NewApi")
public class UserWithdrawInfoActivity extends BaseActivity implements Observer {
    public static final String TAG = "UserWithdrawInfoActivity";
    /**
     * Set to the most recently created instance in onCreate and never cleared here.
     */
    public static UserWithdrawInfoActivity instance;
    /**
     * Wraps the list field; it is refreshed with notifyDataSetChanged after a load adds cards to
     * that list.
     */
    private CommonAdapter<UserBankCardListResult> adapter;
    /**
     * 余额
     */
    @ViewInject(R.id.activity_withdraw_usablesum)
    public TextView tvUsableSum;
    /**
     * 标题
     */
    @ViewInject(R.id.common_title)
    public TextView tvTitle;
    /**
     * 提交
     */
    @ViewInject(R.id.activity_withdraw_btn)
    public Button btnSubmit;
    /**
     * 加载图标
     */
    @ViewInject(R.id.common_loading)
    public ImageView ivLoading;
    /**
     * 后退
     */
    @ViewInject(R.id.common_left)
    public ImageView ivBack;
    /**
     * Parsed response of "UserWithdrawInfo". It stays null until a load succeeds, and while it is
     * null the submit button stays in its plain look and onclick does nothing.
     */
    private BankcardsValue info;
    /**
     * 金额
     */
    @ViewInject(R.id.activity_withdraw_money)
    public EditText etMoney;
    /**
     * listView
     */
    @ViewInject(R.id.activity_withdraw_list)
    public ListView listView;
    /**
     * Obtained from BaseActivity in onCreate and shown or hidden by checkNetState.
     */
    private NetLayout netLayout;
    /**
     * 提现内容
     */
    @ViewInject(R.id.activity_withdraw_layout)
    public LinearLayout llWithDraw;
    /**
     * 添加银行卡
     */
    @ViewInject(R.id.activity_bankcard_list_add_card)
    public LinearLayout llAddCard;
    /**
     * Id and number of the first card in the latest response, sent with the withdrawal. If no card
     * was returned, they keep 0 and "".
     */
    private int cardId = 0;
    private String cardNum = "";
    private List<UserBankCardListResult> list;

    /**
     * One LoadingObject per request: this one for the info load, loadingObject2 for the withdrawal
     * post.
     */
    private LoadingObject loadingObject1 = new LoadingObject("0");
    private LoadingObject loadingObject2 = new LoadingObject("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and wires @OnClick. It must run before initList and
        // initHead, which use those views.
        ViewUtils.inject(this);
        MobclickAgent.openActivityDurationTrack(true);
        instance = this;
        netLayout = getNetLayout(this);
        // Creates list here rather than in onResume, because onResume calls list.clear() and needs
        // it to exist.
        initList();
        initHead();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without this, each resume would append a fresh copy of the cards after the old ones,
        // since the load uses addAll.
        list.clear();
        initView();
        MXApplication.netStateUtils.addObserver(this);
        // Applies the current network state at once instead of waiting for a change callback.
        checkNetState(MXApplication.isNetConnect);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Changes while paused are not delivered; onResume rechecks the state.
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

    /**
     * 标题
     */
    private void initHead() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringUtils.getResourceString(R.string.withdraw));
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        // The rotate animation is kept as the loading view's tag, and that view is handed to each
        // request through ReqObject.
        ivLoading.setTag(rotateAnimation);
    }

    /**
     * 适配器
     */
    private void initList() {
        list = new ArrayList<UserBankCardListResult>();
        // Each row shows the card number, the bank name and a logo chosen by openBankId.
        adapter = new CommonAdapter<UserBankCardListResult>(getApplicationContext(), list, R.layout.listview_bank_cardt) {
            @Override
            public void convert(ViewHolder helper, UserBankCardListResult item, int position) {
                helper.setText(R.id.listview_bank_card, String.valueOf(item.getCardNo()));
                helper.setText(R.id.listview_bank_name, String.valueOf(item.getBankName()));
                com.dalralin.utils.ViewUtils.setBankLogo(helper.getView(R.id.listview_bank_img), item.getOpenBankId());
            }
        };
        listView.setAdapter(adapter);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Message message = new Message();
                // Example: typing "50" before the info load finishes sends 2, so the button keeps
                // its plain look until the text changes again after loading.
                if (StringUtils.isEmptyString(s.toString()) || info == null) {
                    message.what = 2;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        });
    }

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
        }
    };


    private void initView() {

        // Posts the user id to "UserWithdrawInfo"; the callbacks below run when the response
        // arrives.
        MXHttpUtils.sendPost(loadingObject1, UserWithdrawInfoActivity.this, true, "UserWithdrawInfo", new UserId(String.valueOf(MXApplication.userId)), new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Result result = JSON.parseObject(response.result, Result.class);
                // A status of 0 with a non-empty value counts as success; otherwise the server's
                // message is shown.
                if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                    info = JSON.parseObject(result.getValue(), BankcardsValue.class);
                    tvUsableSum.setText(info.getUsableSum() + "");
                    if (info.getList() != null && !info.getList().isEmpty()) {
                        // The first card becomes the withdrawal target; no other card can be
                        // chosen on this screen.
                        cardId = info.getList().get(0).getId();
                        cardNum = info.getList().get(0).getCardNo();
                        list.addAll(info.getList());
                        llWithDraw.setVisibility(View.VISIBLE);
                        // The card list is filled but its view is hidden; only the withdrawal form
                        // is shown.
                        listView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no cards, the form is replaced by the add-card entry.
                        llWithDraw.setVisibility(View.GONE);
                        llAddCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), result.getMsg());
                }
            }

            // A failed request leaves info as it was, null on a first load, so submit does
            // nothing.
            @Override
            public void onFailure(HttpException error, String message) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }


    /**
     * activity_withdraw_amount_equal is bound here but has no case, so it falls to default.
     */
    @OnClick({R.id.common_left, R.id.activity_withdraw_btn, R.id.activity_bankcard_list_add_card, R.id.activity_withdraw_amount_equal})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                finishTheActivity();
                break;
            case R.id.activity_withdraw_btn:
                String money = etMoney.getText().toString();
                // Example with a usable sum of 100: "50" goes to getHtmlData(50); "2" or "-5"
                // shows input_error_money; "150" shows input_right_money. With a usable sum of 0,
                // any amount shows input_error_money_zero. An empty field does nothing.
                if (!StringUtils.isEmptyString(money)) {
                    double amount;
                    try {
                        amount = Double.valueOf(money);
                    } catch (NumberFormatException e) {
                        amount = 0; // a lone "." is no amount
                    }
                    if (info != null && info.getUsableSum() > 0 && amount <= info.getUsableSum()) {
                        // The bound is inclusive: "2" is rejected and "2.01" passes.
                        if (amount <= 2) {
                            ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.input_error_money));
                        } else {
                            // A non-null but empty list still passes, so cardId 0 and cardNum ""
                            // are sent.
                            if (info.getList() != null) {
                                getHtmlData(amount);
                            }
                        }
                    } else if (info != null && info.getUsableSum() == 0) {
                        ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.input_error_money_zero));
                    } else if (info != null && amount > info.getUsableSum()) {
                        ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.input_right_money));
                    }
                }
                break;
            case R.id.activity_bankcard_list_add_card:
                // Opens the web view on the bind-card page; when the user returns, onResume
                // reloads the cards.
                Intent intent = new Intent(UserWithdrawInfoActivity.this, WebViewActivity.class);
                intent.putExtra("m", "UserBindBankCard");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取HtmlData
     *
     * @param amount
     */
    private void getHtmlData(double amount) {
        // Sends the user id, the checked amount and the first card's id and number.
        MXHttpUtils.sendPost(loadingObject2, UserWithdrawInfoActivity.this, true, "UserWithdraw", new UserWithdraw(MXApplication.userId, amount, cardId, cardNum), new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {

                    Result result = JSON.parseObject(response.result, Result.class);
                    if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                        Intent intent = new Intent(UserWithdrawInfoActivity.this, WebViewActivity.class);
                        // The value must be a JSON object with an "Html" field; its text is passed
                        // to the web view as the "html" extra.
                        intent.putExtra("html", new JSONObject(result.getValue()).getString("Html"));
                        startActivity(intent);
                    } else {
                        ToastUtil.show(getApplicationContext(), result.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String message) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the activity and then lets the superclass handle the key as well.
            finishTheActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束Activity
     */
    private void finishTheActivity() {
        finish();
    }

}
