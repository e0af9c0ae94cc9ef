/*
 * Prepares the retrieve-payment-password flow by chaining two asynchronous queries. check sends
 * SPQueryInfoReq; on success, queryHpsCard fetches the bank cards. It then opens the retrieve
 * screen on the old-password fragment with those cards and calls the listener. If the first query
 * fails with an error that is not a common network error, the screen opens on the SMS fragment
 * instead and the listener is not called. Title, type and amount are read from fields when each
 * callback runs, so set them before check.
 */
package com.velvilor.wallet.user.business;

import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.bindcard.bean.SPBankCard;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.request.SPQueryInfoReq;
import com.velvilor.wallet.bizbase.response.SPQueryRNInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.bean.SPRetrievePwdParams;
import com.velvilor.wallet.user.request.SPQueryHpsCardReq;
import com.velvilor.wallet.user.response.SPQueryHpsCardResp;

import java.util.ArrayList;

/**
 * Description 前准备找回支付密码业务
 */
public class SPPreRetrievePP {
    private SPBaseActivity mActivity;
    private onListener mListener;
    private String mType = "";
    private String mTitle = "";
    /**
     * Stays "" unless setAmount is called before check; both routing paths copy it into the
     * params.
     */
    private String amount = "";

    public SPPreRetrievePP(SPBaseActivity activity, onListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    public SPPreRetrievePP(SPBaseActivity activity, onListener listener, String type) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mType = type;
    }

    public void check(String title, String type) {
        this.mTitle = title;
        this.mType = type;
        check();
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void check(String title, String type, SPQueryRNInfoResp resp) {
        this.mTitle = title;
        this.mType = type;
        check(resp);
    }

    /**
     * Reuses the current title and type, so after the two-argument constructor both are "".
     */
    public void check() {
        check(mTitle, mType, null);
    }

    public void check(SPQueryRNInfoResp response) {
        SPQueryInfoReq request = new SPQueryInfoReq();
        // reqTime is the current epoch milliseconds as a string, made fresh for each request.
        request.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryRNInfoResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                // Progress wraps only this first request; queryHpsCard adds no progress of its
                // own.
                mActivity.showProgress();
            }

            @Override
            public void onSuccess(SPQueryRNInfoResp response, Object tag) {
                // Moves on to the card query without inspecting the response body.
                queryHpsCard();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                SPRetrievePwdParams params = new SPRetrievePwdParams();
                params.title = mTitle;
                // The error path opens the SMS fragment without a card list, so cardInfos stays
                // null.
                params.fragmentId = R.id.wifipay_fragment_pp_sms;
                params.type = mType;
                params.amount = amount;
                SPRouterManager.newInstance().getRouter(mActivity).intent2RetrievePP(params);
                return true;
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                mActivity.dismissProgress();
            }
        });
    }

    private void queryHpsCard() {
        SPQueryHpsCardReq request = new SPQueryHpsCardReq();
        request.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryHpsCardResp>() {
            @Override
            public void onSuccess(SPQueryHpsCardResp response, Object tag) {
                // Only a successful card response routes and notifies; an unsuccessful one ends
                // the flow with no message.
                if (response.isSuccessful()) {
                    ArrayList<SPBankCard> cardInfos = response.resultObject;
                    SPRetrievePwdParams params = new SPRetrievePwdParams();
                    params.title = mTitle;
                    params.type = mType;
                    params.cardInfos = cardInfos;
                    params.amount = amount;
                    params.fragmentId = R.id.wifipay_fragment_pp_old;
                    SPRouterManager.newInstance().getRouter(mActivity).intent2RetrievePP(params);
                    // afterCheck runs after routing is requested, and only on this path.
                    if (mListener != null) {
                        mListener.afterCheck();
                    }
                }
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                // For the CALLAPPPAY cashier type the error appears in a dialog with an empty
                // title and a 确定 button whose press does nothing; other types get the one-argument
                // alert.
                if (TextUtils.equals(mType, SPCashierType.CALLAPPPAY.getType())) {
                    mActivity.alert("", error.getMessage(), "确定", new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {

                        }
                    }, "", null, false);
                } else {
                    mActivity.alert(error.getMessage());
                }
                return true;
            }
        });
    }

    public interface onListener {
        void afterCheck();
    }
}
