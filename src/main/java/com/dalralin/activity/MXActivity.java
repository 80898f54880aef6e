/*
 * Hosts the app's main screen, where four bottom tab layouts switch one frame between four
 * fragments that are created the first time they are shown. onCreate also starts push, two
 * background services and analytics. Every tab change goes through setTabSelection, which resets
 * all tab icons and labels, hides any fragment already created, then highlights the chosen tab and
 * shows or adds its fragment in a single transaction. State is shared through static MXApplication
 * fields and preferences: page holds the 1-based tab that onResume restores, isNeedRefresh gates
 * the per-tab refresh listeners, and login and real-name flags decide whether the account tab
 * opens, sends the user to login, or shows a dialog.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.Index;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserSecurityInfo;
import com.dalralin.fragment.MainTabAccount;
import com.dalralin.fragment.MainTabIndex;
import com.dalralin.fragment.MainTabMore;
import com.dalralin.fragment.MainTabProduct;
import com.dalralin.mx_implement.Observer;
import com.dalralin.service.ListenNetStateService;
import com.dalralin.service.RunService;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.DialogFactory;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.ViewUtils;
import com.dalralin.view.blur_dialog.RealNameDialogFragment;
import com.dalralin.view.dialog.UpdateDialog;

/**
 * 主界面
 */
@SuppressLint("NewApi")
public class MXActivity extends BaseActivity implements View.OnClickListener,
        Observer {
    public final static String TAG = MXActivity.class.getSimpleName();
    /**
     * Request code for the login screen started from the account tab; onActivityResult only reacts
     * to results that carry this code.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * 四个Tab的布局
     */
    private LinearLayout mTabBtnIndex;
    private LinearLayout mTabBtnProduct;
    private LinearLayout mTabBtnAccount;
    private LinearLayout mTabBtnInteract;
    /**
     * 四个Tab对应的Fragment
     */
    private MainTabIndex mTabIndex;
    private MainTabProduct mTabProduct;
    private MainTabAccount mTabAccount;
    private MainTabMore mTabInteract;

    /**
     * Passed to the UserSecurityInfo request sent from the account tab; one instance is created
     * with the argument "0" and reused for each request.
     */
    private LoadingObject loadingObject = new LoadingObject("0");
    /**
     * 用于对Fragment进行操作
     */
    private FragmentManager fragmentManager;
    /**
     * Refresh hook for the product tab (index 1), set through setOnTabClickListener;
     * setTabSelection calls it only when an existing product fragment is shown again while
     * isNeedRefresh is set.
     */
    private OnTabClickListener tabClickListener;

    /**
     * Refresh hook for the home tab (index 0), called under the same rule as the product hook.
     */
    private OnTabClickListener indexTabClickListener;

    /**
     * Refresh hook for the account tab (index 2).
     */
    private OnTabClickListener accountTabClickListener;

    /**
     * Refresh hook for the more tab (index 3).
     */
    private OnTabClickListener interactTabClickListener;

    /**
     * Offline indicator obtained from getNetLayout; checkNetState toggles it from a connectivity
     * flag.
     */
    private NetLayout netLayout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        netLayout = getNetLayout(this);
        // initViews must run before resetBtn below, because resetBtn looks up child views inside
        // the four tab layouts that initViews assigns.
        initViews();
        PushManager.getInstance().initialize(getApplicationContext());
        // Both services are started on every onCreate; calling startService on a service that is
        // already running only delivers another start command to it.
        startService(new Intent(this,RunService.class));
        startService(new Intent(this,ListenNetStateService.class));
        // Must be assigned before any setTabSelection call, since each call begins its transaction
        // from this manager; onResume, which runs after onCreate, depends on it.
        fragmentManager = getFragmentManager();
        // Home-tab value for bannerPageCount; the account tab sets it to 2 instead.
        MXApplication.bannerPageCount = 100;
        resetBtn();
        // 友盟统计：关闭默认的Activity页面统计
        MobclickAgent.openActivityDurationTrack(false);
        // 更新在线参数
        MobclickAgent.updateOnlineConfig(this);

        CommonUtils.checkAppVersion(this, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from any screen can bring up the lock screen
        // again.
        checkGesture();
        resetBtn();
        // MXApplication.page is 1-based while tab indices are 0-based. For example, page 3 maps to
        // index 2 (account), and a page of 0 or less falls back to index 0 (home).
        setTabSelection(MXApplication.page - 1 >= 0 ? MXApplication.page - 1 : 0);
        // Registering here and removing in onPause limits updates to the time the screen is
        // visible; the direct checkNetState call below catches up on any change missed while
        // paused.
        MXApplication.netStateUtils.addObserver(this);
        checkNetState(MXApplication.isNetConnect);
        CommonUtils.checkUserSecurityInfo(this);
        // One-shot flag: it is cleared right after the dialog is shown, so later resumes do not
        // show the dialog again.
        if (MXApplication.isRealNameDialogShow) {
            final RealNameDialogFragment dialogFragment = RealNameDialogFragment
                    .newInstance(2, 5, false, false);
            dialogFragment.show(getFragmentManager(), "blur_sample");
            MXApplication.isRealNameDialogShow = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MXApplication.netStateUtils.deleteObserver(this);
    }

    @Override
    public void onNetStateChange(boolean isNetConnect) {
        checkNetState(isNetConnect);
    }

    private void checkNetState(boolean isNetConnect) {
        ViewUtils.changeNetLayoutStatus(isNetConnect, netLayout);
    }

    /**
     * 判断是否需要手势密码
     */
    private void checkGesture() {
        // Opens LockActivity when the user is logged in and either no gesture has been set yet
        // (is_first_gesture defaults to true) or a gesture exists and is_need_gesture is on.
        // Logged-out users, and users who have a gesture with is_need_gesture off, continue
        // without the lock screen.
        if (MXApplication.preferences.getBoolean("is_login", false) && MXApplication.preferences.getBoolean("is_first_gesture", true)) {
            startActivity(new Intent(MXActivity.this, LockActivity.class));
        } else if (MXApplication.preferences.getBoolean("is_login", false) && !MXApplication.preferences.getBoolean("is_first_gesture", true) && MXApplication.preferences.getBoolean("is_need_gesture", false)) {
            startActivity(new Intent(MXActivity.this, LockActivity.class));
        }
    }

    /**
     * 初始化控件并设置监听
     */
    private void initViews() {
        mTabBtnIndex = findViewById(R.id.id_tab_bottom_index);
        mTabBtnProduct = findViewById(R.id.id_tab_bottom_product);
        mTabBtnAccount = findViewById(R.id.id_tab_bottom_account);
        mTabBtnInteract = findViewById(R.id.id_tab_bottom_interact);
        // All four tabs share this activity's onClick, which dispatches on the view id.
        mTabBtnIndex.setOnClickListener(this);
        mTabBtnProduct.setOnClickListener(this);
        mTabBtnAccount.setOnClickListener(this);
        mTabBtnInteract.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_bottom_index:

                // 首页
                MXApplication.bannerPageCount = 100;
                // Each tab click sets isNeedRefresh, so setTabSelection fires that tab's refresh
                // listener if its fragment already exists.
                MXApplication.isNeedRefresh = true;
                setTabSelection(0);
                // page is stored 1-based after the switch, so the next onResume reopens this tab.
                MXApplication.page = 1;
                break;
            case R.id.id_tab_bottom_product:

                // 产品
                MXApplication.isNeedRefresh = true;
                setTabSelection(1);
                MXApplication.page = 2;
                break;
            case R.id.id_tab_bottom_account:
                MXApplication.isNeedRefresh = true;
                // 账户中心
                if (!MXApplication.preferences.getBoolean("is_login", false)) {
                    ImageView img_account = mTabBtnAccount.findViewById(R.id.btn_tab_bottom_account);
                    img_account.setImageResource(R.drawable.account_press);
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("page", MXApplication.page);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    // Logged in without the is_chinapnr flag: while isClicked is set, it is
                    // consumed and the real-name dialog is shown instead of a tab switch. The
                    // break leaves the whole switch, so page is unchanged. Once isClicked is
                    // false, the account tab opens normally.
                    if (!MXApplication.preferences.getBoolean("is_chinapnr", false)) {
                        if (MXApplication.isClicked) {
                            MXApplication.isClicked = false;
                            final RealNameDialogFragment dialogFragment = RealNameDialogFragment
                                    .newInstance(2, 5, false, false);
                            dialogFragment.show(getFragmentManager(), "blur_sample");
                            break;
                        }
                    }

                    // The account tab sets bannerPageCount to 2 rather than the home value of 100.
                    MXApplication.bannerPageCount = 2;
                    setTabSelection(2);
                    MXApplication.page = 3;
                    // An empty stored card_id triggers a UserSecurityInfo request for the current
                    // userId; after a request stores it, later taps skip the request.
                    if (MXApplication.preferences.getString("card_id", "").equals("")) {
                        MXHttpUtils.sendPost(loadingObject,
                                getApplicationContext(), true,
                                "UserSecurityInfo", new Index(
                                        MXApplication.userId), null,
                                new MXHttpUtils.HttpConnet() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> t) {
                                        Result result = JSON.parseObject(t.result, Result.class);
                                        // Values are stored only when status is 0 and value is
                                        // non-empty: the ID number, the is_chinapnr flag and the
                                        // real name, which PersonInfoActivity displays. Any other
                                        // response leaves the preferences unchanged, so the next
                                        // tap requests again.
                                        if (result.getStatus() == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
                                            UserSecurityInfo userSecurityInfo = JSON.parseObject(result.getValue(),
                                                    UserSecurityInfo.class);
                                            MXApplication.preferences.edit()
                                                    .putString("card_id", userSecurityInfo.getIdNo()).commit();
                                            MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();
                                            MXApplication.preferences.edit().putString("card_id_name", userSecurityInfo
                                                    .getRealName()).commit();
                                        }

                                    }

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onLoading(long total,
                                                          long current, boolean isUploading) {
                                    }

                                    // A failure stores nothing, so card_id stays empty and the
                                    // request repeats on the next account tap.
                                    @Override
                                    public void onFailure(HttpException error,
                                                          String msg) {
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }
                                });

                    }

                }
                break;
            case R.id.id_tab_bottom_interact:
                MXApplication.isNeedRefresh = true;
                // 更多
                setTabSelection(3);
                MXApplication.page = 4;
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，1表示产品，2表示账户中心，3表示更多。
     */
    @SuppressLint("NewApi")
    public void setTabSelection(int index) {
        // Every tab is first drawn unselected; only the chosen tab's icon and label are
        // highlighted below.
        resetBtn();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every existing fragment before showing one keeps a single tab visible in
        // frame_main. All steps go into one transaction that is committed at the end.
        hideFragments(transaction);
        switch (index) {
            case 0: {
                ImageView img_index = mTabBtnIndex.findViewById(R.id.btn_tab_bottom_index);
                img_index.setImageResource(R.drawable.index_press);
                TextView tv_index = mTabBtnIndex.findViewById(R.id.id_tab_bottom_tv_index);
                tv_index.setTextColor(getResources().getColor(R.color.mx_color));
                // A fragment is created and added to frame_main the first time its tab is
                // selected, and its refresh listener is not called then. The listener runs only on
                // later selections while isNeedRefresh is true.
                if (mTabIndex == null) {
                    mTabIndex = new MainTabIndex(this);
                    transaction.add(R.id.frame_main, mTabIndex);
                } else {
                    if (indexTabClickListener != null && MXApplication.isNeedRefresh) {
                        indexTabClickListener.onTabClick();
                    }
                    transaction.show(mTabIndex);
                    // Each time the home tab is shown again, its grid is rebuilt for the current
                    // login state.
                    if (MXApplication.preferences.getBoolean("is_login", false)) {
                        mTabIndex.addGridList(true);
                    }else {
                        mTabIndex.addGridList(false);
                    }

                }
                break;
            }
            case 1: {
                TextView tv_product = mTabBtnProduct.findViewById(R.id.id_tab_bottom_tv_product);
                tv_product.setTextColor(getResources().getColor(R.color.mx_color));
                ImageView img_product = mTabBtnProduct.findViewById(R.id.btn_tab_bottom_product);
                img_product.setImageResource(R.drawable.product_press);
                if (mTabProduct == null) {
                    mTabProduct = new MainTabProduct(this);
                    transaction.add(R.id.frame_main, mTabProduct);
                } else {
                    if (tabClickListener != null && MXApplication.isNeedRefresh) {
                        tabClickListener.onTabClick();
                    }
                    transaction.show(mTabProduct);
                }
                break;
            }
            case 2:
                TextView tv_account = mTabBtnAccount.findViewById(R.id.id_tab_bottom_tv_account);
                tv_account.setTextColor(getResources().getColor(R.color.mx_color));
                ImageView img_account = mTabBtnAccount.findViewById(R.id.btn_tab_bottom_account);
                img_account.setImageResource(R.drawable.account_press);
                if (mTabAccount == null) {
                    mTabAccount = new MainTabAccount(this);
                    transaction.add(R.id.frame_main, mTabAccount);
                } else {
                    if (accountTabClickListener != null && MXApplication.isNeedRefresh) {
                        accountTabClickListener.onTabClick();
                    }
                    transaction.show(mTabAccount);
                }
                break;
            case 3:
                TextView tv_interact = mTabBtnInteract.findViewById(R.id.id_tab_bottom_tv_interact);
                tv_interact.setTextColor(getResources().getColor(R.color.mx_color));
                ImageView img_interact = mTabBtnInteract.findViewById(R.id.btn_tab_bottom_interact);
                img_interact.setImageResource(R.drawable.gengduo_chengse);
                if (mTabInteract == null) {
                    mTabInteract = new MainTabMore(this);
                    transaction.add(R.id.frame_main, mTabInteract);
                } else {
                    if (interactTabClickListener != null && MXApplication.isNeedRefresh) {
                        interactTabClickListener.onTabClick();
                    }
                    transaction.show(mTabInteract);
                }
                break;
            // Any other index leaves every tab unhighlighted and every fragment hidden, and the
            // transaction is still committed.
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 初始化Tab下面图标状态
     */
    private void resetBtn() {
        // Looks up each tab's icon and label on every call, so initViews must already have
        // assigned the four tab layouts.
        ImageView img_index = mTabBtnIndex.findViewById(R.id.btn_tab_bottom_index);
        img_index.setImageResource(R.drawable.index);
        ImageView img_product = mTabBtnProduct.findViewById(R.id.btn_tab_bottom_product);
        img_product.setImageResource(R.drawable.product);
        ImageView img_account = mTabBtnAccount.findViewById(R.id.btn_tab_bottom_account);
        img_account.setImageResource(R.drawable.account);
        ImageView img_interact = mTabBtnInteract.findViewById(R.id.btn_tab_bottom_interact);
        img_interact.setImageResource(R.drawable.gengduo);
        TextView tv_index = mTabBtnIndex.findViewById(R.id.id_tab_bottom_tv_index);
        tv_index.setTextColor(getResources().getColor(R.color.bg_text));
        TextView tv_product = mTabBtnProduct.findViewById(R.id.id_tab_bottom_tv_product);
        tv_product.setTextColor(getResources().getColor(R.color.bg_text));
        TextView tv_account = mTabBtnAccount.findViewById(R.id.id_tab_bottom_tv_account);
        tv_account.setTextColor(getResources().getColor(R.color.bg_text));
        TextView tv_interact = mTabBtnInteract.findViewById(R.id.id_tab_bottom_tv_interact);
        tv_interact.setTextColor(getResources().getColor(R.color.bg_text));
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    @SuppressLint("NewApi")
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments that have not been created yet are null and are skipped.
        if (mTabIndex != null) {
            transaction.hide(mTabIndex);
        }
        if (mTabProduct != null) {
            transaction.hide(mTabProduct);
        }
        if (mTabAccount != null) {
            transaction.hide(mTabAccount);
        }
        if (mTabInteract != null) {
            transaction.hide(mTabInteract);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login-screen results that carry an intent are handled; a result with no intent
        // leaves the tab as it is. onResume runs after this and selects the tab from
        // MXApplication.page again.
        if (data != null && requestCode == REQUEST_CODE) {
            // The page extra is 1-based: 3 selects index 2 (account), and a missing extra or 0
            // falls back to home.
            if (data.getIntExtra("page", 0) != 0) {
                setTabSelection(data.getIntExtra("page", 0) - 1);
            } else {
                setTabSelection(0);
            }
        }
    }

    /**
     * Sets the product-tab listener. A later call replaces the earlier listener, and null turns
     * the refresh call off.
     */
    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setOnIndexTabClickListener(OnTabClickListener tabClickListener) {
        this.indexTabClickListener = tabClickListener;
    }

    public void setOnAccountTabClickListener(OnTabClickListener tabClickListener) {
        this.accountTabClickListener = tabClickListener;
    }

    public void setOnInteractTabClickListener(OnTabClickListener tabClickListener) {
        this.interactTabClickListener = tabClickListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the exit dialog (type 5); confirming kills this app's process rather than
            // finishing the activity.
            DialogFactory.createCommonDialog(this,
                    5,
                    new UpdateDialog.onSubmitListener() {
                        @Override
                        public void onSubmit(boolean confirm) {
                            if (confirm) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });
            // The dialog decides; the default back handling would close the screen behind it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback that setTabSelection invokes when an existing tab's fragment is shown again while
     * isNeedRefresh is set.
     */
    public interface OnTabClickListener {
        void onTabClick();
    }

}
