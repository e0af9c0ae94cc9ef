/*
 * Base class for bridge handlers. request stores the reply callback and parses the string form of
 * the incoming object into mDataJson. Subclasses call super.request first and then read mDataJson.
 * The callback methods build a reply with retCode plus optional retMsg and retData. Every request
 * overwrites these fields, so an instance holds only the latest request.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPHybridInterface;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPWVJBWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid JS接口基类<br />
 * 定义了统一返回格式<br />
 * <code>{"retCode": "", "retMsg": "", "retData": {}}</code>
 */
public class SPBaseHandler implements SPWVJBWebViewClient.WVJBHandler {
    //返回码
    public static final String RET_CODE_OK = "1";
    /**
     * Every reply built here carries either RET_CODE_OK or RET_CODE_ERROR as its retCode.
     */
    public static final String RET_CODE_ERROR = "0";
    //接口处理类
    protected SPHybridInterface mHybridInterface;
    //JS 回调引用
    protected SPWVJBWebViewClient.WVJBResponseCallback mCallback;
    //传入JS 数据
    protected JSONObject mDataJson;

    public SPBaseHandler(SPHybridInterface hybridInterface) {
        mHybridInterface = hybridInterface;
    }

    @Override
    public void request(Object obj, SPWVJBWebViewClient.WVJBResponseCallback cb) {
        mCallback = cb;
        // Resetting here means a failed or absent argument leaves null instead of the previous
        // request's data.
        mDataJson = null;

        if (obj != null) {
            try {
                // Parses toString of the argument. Text that is not a JSON object is logged and
                // leaves mDataJson null, which subclasses treat as missing input.
                mDataJson = new JSONObject(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行JS回调
     */
    public void callbackOk() {
        callback(RET_CODE_OK, null, null);
    }

    public void callbackError() {
        callback(RET_CODE_ERROR, null, null);
    }

    /**
     * This and the next overload fill in null for the part they omit.
     */
    public void callback(String retCode, JSONObject retData) {
        callback(retCode, null, retData);
    }

    public void callback(String retCode, String retMsg) {
        callback(retCode, retMsg, null);
    }

    public void callback(String retCode, String retMsg, JSONObject retData) {
        // With no stored callback, replies are dropped without notice.
        if (mCallback == null) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("retCode", retCode);

            // Null parts are left out of the reply. For example, callbackOk sends {"retCode":"1"}.
            if (retMsg != null) {
                jsonObj.put("retMsg", retMsg);
            }

            if (retData != null) {
                jsonObj.put("retData", retData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mCallback.callback(jsonObj);
    }
}
