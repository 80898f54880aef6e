/*
 * Shows the signed-in user's bank cards. onCreate injects the views, sets the header and builds an
 * adapter over an empty list. Each onResume registers for network-state callbacks, empties the
 * list and posts "UserBankCardListV2" with the user id. The response either puts one quick-pay
 * card into two fixed rows and switches to the withdraw layout, or pours the web-bank cards into
 * the list. onPause unregisters the observer. The click handler closes the screen, opens the
 * bind-card web page or calls the hotline.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.dalralin.bean.BankCards;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserBankCardListV2;
import com.dalralin.bean.UserId;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡
 */
@ContentView(R.layout.activity_bankcar_info)
@SuppressLint("NewApi")
public class UserBankCardListActivity extends BaseActivity implements Observer{
    public static final String TAG = "UserInvestListActivity";
    @ViewInject(R.id.common_left)
    public ImageView ivBack;
    @ViewInject(R.id.common_title)
    public TextView tvTitle;
    @ViewInject(R.id.common_loading)
    public ImageView ivLoading;
    @ViewInject(R.id.activity_bankcard_list)
    public ListView listView;
    /**
     * Handed to every request this screen sends; it is created with "0" once and reused on every
     * refresh.
     */
    private LoadingObject loadingObject = new LoadingObject("0");
    /**
     * The adapter is built over list, and list is only cleared and refilled in place, never
     * reassigned, so the adapter always sees the current cards.
     */
    private CommonAdapter<BankCards> adapter;
    private List<BankCards> list;
    private Animation rotateAnimation;
    private NetLayout netLayout;
    /**
     * Set in onCreate to the most recently created screen so other code can reach it; nothing here
     * clears it.
     */
    public static UserBankCardListActivity instance;
    @ViewInject(R.id.activity_bankcard_list_withdraw_layout)
    public LinearLayout llWithdraw;
    @ViewInject(R.id.activity_bankcard_list_layout)
    public LinearLayout llBankList;

    @ViewInject(R.id.listview_bank_img)
    public ImageView ivQPBankLogo;
    @ViewInject(R.id.listview_bank_name)
    public TextView tvQPBankName;
    @ViewInject(R.id.listview_bank_card)
    public TextView tvQPBankId;
    @ViewInject(R.id.listview_bank_img2)
    public ImageView ivWDBankLogo;
    @ViewInject(R.id.listview_bank_name2)
    public TextView tvWDBankName;
    @ViewInject(R.id.listview_bank_card2)
    public TextView tvWDBankId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initHead and initListView, which touch the injected views; until it runs
        // those fields are null.
        ViewUtils.inject(this);
        instance=this;
        initHead();
        initListView();
        MobclickAgent.openActivityDurationTrack(true);
        netLayout = getNetLayout(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered here and removed in onPause, so callbacks arrive only while the screen is in
        // front. The stored connection flag is applied at once so the banner is right before any
        // change is reported.
        MXApplication.netStateUtils.addObserver(this);
        checkNetState(MXApplication.isNetConnect);
        MobclickAgent.onResume(this);
        // Emptying the list before each fetch keeps cards from piling up. Every resume appends a
        // fresh copy of the web-bank cards, so without the clear a second visit would show each
        // card twice.
        list.clear();
        adapter.notifyDataSetChanged();
        initView();
    }

    @Override
    public void onPause(){
        super.onPause();
        MXApplication.netStateUtils.deleteObserver(this);
        MobclickAgent.onPause(this);
    }


    @Override
    public void onNetStateChange(boolean isConnect) {
        checkNetState(isConnect);
    }

    /**
     * Shared by onResume and the observer callback so both set the network banner the same way.
     */
    private void checkNetState(boolean isConnect){
        com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
    }

    private void initHead(){
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringUtils.getResourceString(R.string.my_bankcard));
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        list = new ArrayList<BankCards>();
        // Each row shows card number, bank name and a logo chosen from the open-bank id;
        // String.valueOf turns a null field into the text "null" instead of failing.
        adapter = new CommonAdapter<BankCards>(getApplicationContext(), list, R.layout.listview_bank_cardt) {
            @Override
            public void convert(ViewHolder helper, BankCards item, int position) {
                helper.setText(R.id.listview_bank_card, String.valueOf(item.getCardNo()));
                helper.setText(R.id.listview_bank_name, String.valueOf(item.getBankName()));
                com.dalralin.utils.ViewUtils.setBankLogo(helper.getView(R.id.listview_bank_img), item.getOpenBankId());
            }
        };
        listView.setAdapter(adapter);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        // The rotation is kept as ivLoading's tag. ivLoading is the view wrapped in each
        // ReqObject, so the animation travels with every request.
        ivLoading.setTag(rotateAnimation);
    }

    /**
     * Only status 0 with a non-empty value is parsed. Failure, cancellation and other statuses
     * leave the screen as it was after onResume emptied the list.
     */
    private void initView() {
        MXHttpUtils.sendPost(loadingObject, getApplicationContext(), true, "UserBankCardListV2",new UserId(String.valueOf(MXApplication.userId)), new ReqObject(ivLoading),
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
                        if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                            UserBankCardListV2 userBankCardList = JSON.parseObject(result.getValue(), UserBankCardListV2.class);
                            //如果有QP银行卡
                            if(userBankCardList.getQPBankCards().size()!= 0){
                                com.dalralin.utils.ViewUtils.setBankLogo(ivQPBankLogo,userBankCardList.getQPBankCards().get(0).getOpenBankId());
                                com.dalralin.utils.ViewUtils.setBankLogo(ivWDBankLogo,userBankCardList.getQPBankCards().get(0).getOpenBankId());
                                tvQPBankName.setText(userBankCardList.getQPBankCards().get(0).getBankName());
                                tvWDBankName.setText(userBankCardList.getQPBankCards().get(0).getBankName());
                                tvQPBankId.setText(userBankCardList.getQPBankCards().get(0).getCardNo());
                                tvWDBankId.setText(userBankCardList.getQPBankCards().get(0).getCardNo());
                                llBankList.setVisibility(View.GONE);
                                llWithdraw.setVisibility(View.VISIBLE);
                            }
                            else {
                                list.addAll(userBankCardList.getWebBankCards());
                                adapter.notifyDataSetChanged();
                            }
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
     * Handles back, adding a card and the hotline; common_right is bound here but falls to default
     * and does nothing.
     */
    @OnClick({R.id.activity_bankcard_list_add_card, R.id.common_left, R.id.listview_bank_card_company_hotline, R.id.common_right})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                finishTheActivity();
                break;
            case R.id.activity_bankcard_list_add_card:
                //绑定银行卡
                intent = new Intent(this, WebViewActivity.class);
                // WebViewActivity gets the bind-card name under key "m"; when the user comes back,
                // onResume refetches, so a newly bound card appears.
                intent.putExtra("m", "UserBindBankCard");
               startActivity(intent);
                break;
            //拨打热线
            case R.id.listview_bank_card_company_hotline:
                // ACTION_CALL dials straight away and needs the CALL_PHONE permission, which the
                // manifest asks for; with targetSdkVersion 22 it is granted at install.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:400-0000-000"));
                this.startActivity(callIntent);
                break;
            default:
                break;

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

    private void finishTheActivity(){
        finish();
    }
}
