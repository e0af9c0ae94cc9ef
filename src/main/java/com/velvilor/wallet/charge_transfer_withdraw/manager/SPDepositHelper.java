package com.velvilor.wallet.charge_transfer_withdraw.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPMoneySuccessActivity;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPDepositTransferWithdrawParams;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPDepositPayReq;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPDepositOrderCreateResp;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;

/**
 * Static helpers for the deposit flow: send the deposit order (/deposit/receiveOrder.htm, one of
 * the paths the home page watches to refresh its balance) and turn its outcome into the result
 * screen or an error dialog, as the transfer and withdraw helpers do.
 */
public class SPDepositHelper {

    /**
     * 充值下单
     */
    public static void requestDeposit(final SPBaseActivity activity, final SPDepositTransferWithdrawParams params) {
        SPDepositPayReq request = new SPDepositPayReq();
        request.addHeader("bindCardSource", SPUtil.getSource("DEPOSIT"));
        request.addParam("amount", params.getmAmount());
        // An explicit agreement number (a card just bound) wins over the selected card's.
        String agreementNo = params.getAgreementNo();
        if (TextUtils.isEmpty(agreementNo) && params.getPayCard() != null) {
            agreementNo = params.getPayCard().agreementNo;
        }
        // Sent as "" when neither source has one, so the parameter is never null.
        request.addParam("agreementNo", TextUtils.isEmpty(agreementNo) ? "" : agreementNo);
        request.addParam("payPwd", params.getPayPwd());
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPDepositOrderCreateResp>() {
            @Override
            public void onBefore(Object userData) {
                super.onBefore(userData);
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPDepositOrderCreateResp resp, Object userData) {
                // Every success reply opens the result page, carrying the reply's code and
                // message.
                toDepositResult(activity, resp, params);
            }

            @Override
            public boolean onError(SPError error, Object userData) {
                // General network errors are left to the shared handler.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                // Its error codes and dialogs are the transfer's; that branch does not read params.
                SPTransHelper.smsToTransferResult(activity, error, params);
                return true;
            }

            @Override
            public void onAfter(Object userData) {
                super.onAfter(userData);
                activity.dismissProgress();
            }
        });
    }

    /**
     * 充值成功：结果页
     */
    private static void toDepositResult(SPBaseActivity activity, SPDepositOrderCreateResp resp, SPDepositTransferWithdrawParams params) {
        // The raw response is recorded before the result page starts.
        SPAnalyUtils.catDepositResult(activity, resp);
        SPPayResultParms payResultParms = new SPPayResultParms();
        // The result screen picks its layout by this title.
        payResultParms.setGoodsInfo(activity.getString(R.string.wifipay_deposit_title));
        // The original and paid amounts are both the requested amount.
        payResultParms.setmOrderAmountOld(params.getmAmount());
        payResultParms.setTradeAmount(params.getmAmount());
        String bankName = params.getBankName();
        String cardNo = params.getCardNo();
        // Non-empty bank and card values from the reply win. Otherwise the ones from params are
        // used, and "" is set instead of null.
        if (resp.resultObject != null) {
            if (!TextUtils.isEmpty(resp.resultObject.bankName)) {
                bankName = resp.resultObject.bankName;
            }
            if (!TextUtils.isEmpty(resp.resultObject.cardNo)) {
                cardNo = resp.resultObject.cardNo;
            }
        }
        payResultParms.setBankName(TextUtils.isEmpty(bankName) ? "" : bankName);
        payResultParms.setCardNo(TextUtils.isEmpty(cardNo) ? "" : cardNo);
        payResultParms.resultCode = resp.resultCode;
        payResultParms.resultMsg = resp.resultMessage;

        Intent moneySuccessIntent = new Intent();
        moneySuccessIntent.putExtra("payParams", payResultParms);
        moneySuccessIntent.setClass(activity, SPMoneySuccessActivity.class);
        // Request code 0, so the result page's reply comes back to this activity's
        // onActivityResult.
        activity.startActivityForResult(moneySuccessIntent, 0);
    }
}
