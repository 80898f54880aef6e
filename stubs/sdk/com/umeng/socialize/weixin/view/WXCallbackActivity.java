// Plain stand-in for Umeng's social SDK (not served by any registry): the base of the activity
// that WeChat starts with its answer; the subclass hands the intent to IWXAPI itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
    }
}
