/*
 * Delivers a finished payment result back to the calling app. notifyResp fills in a default
 * failure when there is no response and copies routing data (target package, schema, H5 flag) from
 * the request. It merges merchant identifiers into the response's ext JSON, wraps everything in an
 * SPWalletSDKResp and calls send. send packs the result into an explicit Intent aimed at that
 * package and starts it.
 */
package com.velvilor.wallet.pay.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.pay.business.SPWalletSDKResp;
import com.velvilor.wallet.pay.business.SPpayConstants;
import com.velvilor.wallet.pay.oldpay.request.SPPayReq;
import com.velvilor.wallet.pay.oldpay.respone.SPPayResp;

import org.json.JSONObject;

public class SPAsyncResp {

    public static void notifyResp(Activity activity, SPPayResp resp, SPPayReq req) {
        if (resp == null) {
            // A null response becomes the generic failure from DEFAULT(), so the caller is still
            // notified.
            resp = DEFAULT();
        }
        SPWalletSDKResp walletSDKResp = new SPWalletSDKResp(
                "pay");
        // Without a request, third_pkg and schema keep whatever the response already had; if
        // third_pkg is null, send returns false and nothing is delivered.
        if (req != null) {
            resp.third_pkg = req.third_pkg;
            resp.ext = getReturnExt(activity, resp.ext, req);
            resp.schema = req.schema;
            walletSDKResp.fromLxH5 = req.fromLxH5;
        }
        walletSDKResp.mData = SPPayResp.getJSParams(resp);
        walletSDKResp.mRetMsg = resp.errMsg;
        walletSDKResp.mRetCode = resp.errCode;

        SPLog.d("PAY_COMMON_TAG", "AsyncResp.notifyResp  third_pkg = " + resp.third_pkg);
        SPLog.d("PAY_COMMON_TAG", "AsyncResp.notifyResp  schema = " + resp.schema);

        send(activity, resp.third_pkg, walletSDKResp, resp.schema);
        SPAnalyUtils.addNotifyWiFiResult(activity, resp, req, null, "");
    }

    public static boolean send(Context context, String pkg, SPWalletSDKResp wallsdkResp, String schema) {
        new StringBuilder("walletSDKResp ").append(wallsdkResp.toJSON()).append(" pkg ").append(pkg).append(" context ")
                .append(context);
        // Each guard returns false before any Intent is built. These cover a null context, a null
        // target package, or a missing or invalid SDK response.
        if (context == null) {
            SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  Context is null");
            return false;
        }
        if (pkg == null) {
            SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  pkg is null");
            return false;
        }

        if (wallsdkResp == null || !wallsdkResp.isValid()) {
            SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  walletSDKResp is invalid");
            return false;
        }

        Intent intent = new Intent(SPpayConstants.NEW_PAY_RESULT_ACTION);
        // Setting the package limits delivery to the requesting app.
        intent.setPackage(pkg);
        intent.putExtra("what", wallsdkResp.mWhat);
        intent.putExtra("retcode", wallsdkResp.mRetCode);
        intent.putExtra("fromLxH5", wallsdkResp.fromLxH5);
        // retmsg and data are added only when non-null, so the receiver may find them absent.
        if (wallsdkResp.mRetMsg != null) {
            intent.putExtra("retmsg", wallsdkResp.mRetMsg);
        }
        if (wallsdkResp.mData != null) {
            intent.putExtra("data", wallsdkResp.mData);
        }
        SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  what = " + wallsdkResp.mWhat + ",retcode = " + wallsdkResp.mRetCode);
        SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  retmsg = " + wallsdkResp.mRetMsg + ",data = " + wallsdkResp.mData);
        SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  schema = " + schema);
        // A non-empty schema becomes the Intent's data URI.
        if (!TextUtils.isEmpty(schema)) {
            intent.setData(Uri.parse(schema));
        }
        // Both static flags are cleared before the launch attempt, so they are reset even if
        // startActivity throws.
        SPpayConstants.isH5Flag = false;
        SPConstants.isActivityPayCallBack = false;
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            SPLog.d("PAY_COMMON_TAG", "AsyncResp.send  Exception = " + e);
            return false;
        }
    }

    /**
     * Builds the generic failure response, errCode -2. A null message becomes "unknown error", as
     * the no-argument overload always gives.
     */
    public static SPPayResp DEFAULT(String errorMsg) {
        SPPayResp resp = new SPPayResp();
        resp.errCode = -2;
        resp.errMsg = errorMsg == null ? "unknown error" : errorMsg;
        return resp;
    }

    public static SPPayResp DEFAULT() {
        return DEFAULT(null);
    }

    /**
     * Returns ext with the request's merchant fields merged in. For example, ext {"a":1} and
     * merchantOrderNo "M1" give a JSON string containing both "a":1 and
     * "wifipay_merchantOrderNo":"M1". An empty ext yields only the request fields, and the
     * original ext is returned only if both attempts fail.
     */
    public static String getReturnExt(Activity activity, String ext, SPPayReq req) {
        try {
            JSONObject jsonObject = null;
            if (TextUtils.isEmpty(ext)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(ext);
            }
            putJsonData(jsonObject, activity, req);

            return jsonObject.toString();
        } catch (Exception ex) {
            // Existing ext is not valid JSON, start from an empty object
            try {
                JSONObject jsonObject = new JSONObject();
                putJsonData(jsonObject, activity, req);
                return jsonObject.toString();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        // Reached only when even the empty-object fallback threw.
        return ext;
    }

    private static void putJsonData(JSONObject jsonObject, Activity activity, SPPayReq req) {
        try {
            // A null request leaves the object unchanged. Each of the three fields is written only
            // when non-null, replacing any value already stored under the same key.
            if (req != null) {
                if (req.merchantOrderNo != null) {
                    jsonObject.put("wifipay_merchantOrderNo", req.merchantOrderNo);
                }
                if (req.merchantNo != null) {
                    jsonObject.put("wifipay_merchantNo", req.merchantNo);
                }
                if (req.appId != null) {
                    jsonObject.put("wifipay_appId", req.appId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
