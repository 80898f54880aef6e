// Plain stand-in for the WeChat SDK (not served by any registry). There is no WeChat app here:
// sendReq answers as WeChat does after the user has shared, by starting the app's
// <package>.wxapi.WXEntryActivity with the answer, and handleIntent hands that answer on.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TYPE = "_wxapi_baseresp_type";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return new IWXAPI() {
            private String registeredAppId;

            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null) {
                    return false;
                }
                // The answer always carries ERR_OK, so a cancelled or failed share, which WeChat
                // reports with other codes, never reaches the handler.
                Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_TRANSACTION, req.transaction);
                app.startActivity(answer);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                // Only onResp is ever called; the real SDK also passes WeChat's own requests to
                // onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
