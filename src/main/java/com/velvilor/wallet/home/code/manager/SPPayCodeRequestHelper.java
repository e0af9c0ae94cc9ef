/*
 * Wraps each pay-code endpoint in a static call: it builds the request, adds its parameters, tags
 * it with one of the constants below, sends it asynchronously and forwards onSuccess and onError
 * to the caller's SPRequestCallBack. The boolean that the caller's onError returns is discarded;
 * each wrapper instead returns its own fixed value to the network layer, false for the batch and
 * "know" calls and true for the others. Only getBatchPayCode touches the UI, showing the
 * activity's progress before the call and dismissing it afterwards.
 */
package com.velvilor.wallet.home.code.manager;

import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.request.SPBatchPayCodeReq;
import com.velvilor.wallet.home.code.request.SPCodeKnowReq;
import com.velvilor.wallet.home.code.request.SPQueryCodeStatusReq;
import com.velvilor.wallet.home.code.request.SPShowPayCodeReq;
import com.velvilor.wallet.home.code.request.SPUpdateStatusReq;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;
import com.velvilor.wallet.home.code.response.SPPayCodeAuthResp;
import com.velvilor.wallet.home.code.response.SPPayCodeShowResp;
import com.velvilor.wallet.home.code.response.SPPayCodeStatusResp;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;

public class SPPayCodeRequestHelper {
    /**
     * Request tags set through setTag: BATCH_CODE for getBatchPayCode, QUERY_INFO for
     * getUserStatus, CODE_STATUS for updateCodeStatus, SHOW_CODE for showPayCode,
     * QUERY_CODE_STATUS for payCodeStateQuery and IKNOW for paycodeKnow.
     */
    public static final String BATCH_CODE="BATCH_CODE";
    public static final String QUERY_INFO="QUERY_INFO";
    public static final String CODE_STATUS="CODE_STATUS";
    public static final String SHOW_CODE="SHOW_CODE";
    public static final String AUTH="AUTH";
    public static final String IKNOW="IKNOW";
    public static final String QUERY_CODE_STATUS="QUERY_CODE_STATUS";

 /**
  * coordinate is sent as given. activity must remain usable until onAfter, because onBefore and
  * onAfter use it to show and dismiss progress.
  */
 public static void getBatchPayCode(SPBaseActivity activity, String coordinate, SPRequestCallBack callBack){
   SPBatchPayCodeReq req=new SPBatchPayCodeReq();
   req.addParam("coordinate",coordinate);
   req.setTag(BATCH_CODE);
     req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBatchPayCodeResp>() {
        @Override
        public void onBefore(Object ext) {
            // super runs before the progress is shown, keeping the base callback's own setup
            // first.
            super.onBefore(ext);
            activity.showPayProgress();
        }

        @Override
        public void onSuccess(SPBatchPayCodeResp response, Object ext) {
            callBack.onSuccess(response,ext);
        }

        @Override
        public boolean onError(SPError error, Object ext) {
            // Returns false whatever the caller's onError returns.
            callBack.onError(error,ext);
            return false;
        }

        @Override
        public void onAfter(Object ext) {
            super.onAfter(ext);
            // onAfter dismisses the progress that onBefore showed.
            activity.dismissProgress();
        }
    });
    }

    /**
     * With isNeedPaymentTool set, the request also sends bizCode "PQR_CODE" and the merchant
     * number from SPQueryPayToolBean, falling back to the fixed "10000" when that is empty, plus
     * "Y". Otherwise only isNeedPaymentTool "N" is sent.
     */
    public static void getUserStatus(boolean isNeedPaymentTool, SPRequestCallBack callBack){
       SPQueryInfoV3Req req=new SPQueryInfoV3Req();
        if(isNeedPaymentTool) {
            req.addParam("merchantNo", TextUtils.isEmpty(SPQueryPayToolBean.getInstance().getMerchantNo()) ? "10000" : SPQueryPayToolBean.getInstance().getMerchantNo());
            req.addParam("bizCode", "PQR_CODE");
            req.addParam("isNeedPaymentTool","Y");
        }else {
            req.addParam("isNeedPaymentTool","N");
        }
        req.setTag(QUERY_INFO);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {
            @Override
            public void onSuccess(SPHomeCztInfoResp response, Object ext) {
                callBack.onSuccess(response,ext);
            }

            @Override
            public boolean onError(SPError error, Object ext) {
               callBack.onError(error,ext);
               return true;
            }
        });
    }

    /**
     * password and status are passed through unchanged as request parameters.
     */
    public static void updateCodeStatus(String password, String status, SPRequestCallBack callBack){
        SPUpdateStatusReq req=new SPUpdateStatusReq();
        req.addParam("password",password);
        req.addParam("status",status);
        req.setTag(CODE_STATUS);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPPayCodeStatusResp>() {
            @Override
            public void onSuccess(SPPayCodeStatusResp response, Object ext) {
                callBack.onSuccess(response,ext);
            }

            @Override
            public boolean onError(SPError error, Object ext) {
                callBack.onError(error,ext);
                return true;
            }
        });
    }

    /**
     * Sends batchNo, coordinate and payCode exactly as given.
     */
    public static void showPayCode(String batchNo, String coordinate, String payCode, SPRequestCallBack callBack){
        SPShowPayCodeReq req=new SPShowPayCodeReq();
        req.addParam("batchNo",batchNo);
        req.addParam("coordinate",coordinate);
        req.addParam("payCode",payCode);
        req.setTag(SHOW_CODE);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPPayCodeShowResp>() {
            @Override
            public void onSuccess(SPPayCodeShowResp response, Object ext) {
                callBack.onSuccess(response,ext);
            }

            @Override
            public boolean onError(SPError error, Object ext) {
               callBack.onError(error,ext);
               return true;
            }
        });
    }

    /**
     * Sends only authCode and forwards the SPPayCodeAuthResp unchanged.
     */
    public static void payCodeStateQuery(String authCode, SPRequestCallBack callBack){
        SPQueryCodeStatusReq req=new SPQueryCodeStatusReq();
        req.addParam("authCode",authCode);
        req.setTag(QUERY_CODE_STATUS);

        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPPayCodeAuthResp>() {
            @Override
            public void onSuccess(SPPayCodeAuthResp response, Object ext) {
                callBack.onSuccess(response,ext);
            }

            @Override
            public boolean onError(SPError error, Object ext) {
               callBack.onError(error,ext);
               return true;
            }
        });

    }

    /**
     * Sends no parameters. homePayCodeKnow calls this, and like getBatchPayCode its onError
     * returns false.
     */
    public static void paycodeKnow(SPRequestCallBack callBack) {
        SPCodeKnowReq req=new SPCodeKnowReq();
        req.setTag(IKNOW);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPPayCodeStatusResp>() {
            @Override
            public void onSuccess(SPPayCodeStatusResp response, Object ext) {
                callBack.onSuccess(response,ext);
            }

            @Override
            public boolean onError(SPError error, Object ext) {
             callBack.onError(error,ext);
             return false;

            }
        });
    }
}
