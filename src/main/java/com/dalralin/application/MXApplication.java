/*
 * Builds at process start the shared objects and values that other code reads through public
 * static fields. These are an HTTP client with a preferences-backed cookie store, a bitmap loader,
 * a preferences file, a network-state helper and a WeChat API handle, plus the stored user id,
 * push client id, device id and a request signature. onCreate hands off to initParams, so these
 * statics hold nulls or defaults until it has run.
 */
package com.dalralin.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalralin.utils.FileUtils;
import com.dalralin.utils.MD5;
import com.dalralin.utils.PushNetStateUtils;

import java.util.ArrayList;

public class MXApplication extends Application {
    /**
     * Read when initParams builds checksign, so changing it later leaves the signature as it was.
     */
    public static int channel = 1;
    public static HttpUtils httpUtils;
    public static BitmapUtils bitmapUtils;
    public static IWXAPI api;//微信api
    public static PreferencesCookieStore cookieStore;//HttpUtils预设置及cookie持久化处理对象
    public static String push_token;//推送Token
    public static Resources resources;
    /**
     * Zero means no stored user; initParams overwrites it from the preferences key "id", which
     * also falls back to 0 when absent.
     */
    public static int userId = 0;// 用户ID
    public static int page = 1;//分页起始页
    public static int titleHeight = 0;//title高度
    public static int bannerPageCount = 4;//页卡总数
    public static boolean isRealNameDialogShow = false;
    public static boolean isCanListScroll = false;
    public static boolean isTop = false;//标志是否到达列表顶部,初始值为false
    public static boolean isProjectFragmentTop = true;
    public static boolean isWindConFragmentTop = true;
    public static boolean isReturnFragmentTop = true;
    public static boolean isInvestFragmentTop = true;
    public static boolean isNeedRefresh = true;//默认首页listview加载完执行更新banner值
    public static boolean isNetConnect = true;//默认网络可用
    public static boolean isClicked = true;//默认可以点击
    public static boolean isUploadPush = false;

    public static SharedPreferences preferences;
    public static PushNetStateUtils netStateUtils;
    public static String imei;//手机串号
    public static String sessionId;
    public static double longitude = 0f;//经度
    public static double latitude = 0f;//纬度
    public static String checksign;
    public static ArrayList<Integer> luckyMoneyIDs = new ArrayList<>();

    public MXApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initParams();
    }

    //init初始化参数
    private void initParams() {
        resources = this.getResources();
        // Recreated and registered on every call, unlike the null-guarded objects below that keep
        // an existing instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        if (netStateUtils == null) {
            netStateUtils = new PushNetStateUtils();
        }
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
            cookieStore = new PreferencesCookieStore(this.getApplicationContext());
            //清除上一个用户保存在本地的cookie
            cookieStore.clear();
            httpUtils.configCookieStore(cookieStore);
            httpUtils.configSoTimeout(20000);
        }
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this.getApplicationContext(), FileUtils.getStorageDirectory());
        }
        if (preferences == null) {
            preferences = this.getApplicationContext().getSharedPreferences("MXANDROID", MODE_PRIVATE);
        }

        userId = preferences.getInt("id", 0);
        TelephonyManager telManager = (TelephonyManager) this.getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        push_token = PushManager.getInstance().getClientid(this.getApplicationContext());
        // Read before the signature line that concatenates it. "2.0.0" and channel 1 join with no
        // separator into "2.0.01", followed by imei and the salt, and a null imei becomes the text
        // "null".
        imei = telManager.getDeviceId();
        // 请求签名：版本号 + 渠道 + 串号 + 密钥
        checksign = MD5.stringToMD5("2.0.0" + channel + imei + "YOUR_CHECKSIGN_SALT");
    }

}
