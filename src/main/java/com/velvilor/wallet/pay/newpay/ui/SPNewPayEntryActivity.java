/*
 * Runs the entry screen of a payment. It reads a pre-order from the launching intent and starts
 * two queries side by side: one for the user's info and one for the prepay (cashier) data. Each
 * callback records that it has arrived, and the second one to arrive lets dispatchPayHandle choose
 * the flow from the cashier data and the user's state string: the password screen, the secret-free
 * screen, an order confirm dialog, a set-password alert, or a bind-card dialog. Fields such as
 * mCashierInfo, mUserInfo, mPayParams and voucherBOList are shared by all later steps. Each
 * outcome is reported through SPSDKPayResultCallBack.payCallBack with a status and a
 * callback_number tag, and child screens answer through onActivityResult.
 */
package com.velvilor.wallet.pay.newpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.analysis.tool.TimeUtil;
import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPAmountUtil;
import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.helper.SPComplianceUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPNoRealNameConfirmDialog;
import com.velvilor.wallet.framework.widget.SPOrderConfirmDialog;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.manager.SPPayCodeRequestHelper;
import com.velvilor.wallet.home.setting.SPValidatorIDCardActivity;
import com.velvilor.wallet.home.utils.SPCacheUtil;
import com.velvilor.wallet.pay.bean.SPQueryPayToolBean;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.business.SPQueryInfoHelper;
import com.velvilor.wallet.pay.newpay.bean.SPAuthPayRequest;
import com.velvilor.wallet.pay.newpay.bean.SPCouponDetails;
import com.velvilor.wallet.pay.newpay.bean.SPVoucherBO;
import com.velvilor.wallet.pay.newpay.manager.SPIPrePayServiceCallback;
import com.velvilor.wallet.pay.newpay.manager.SPIUserInfoCallback;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayCatHelper;
import com.velvilor.wallet.pay.newpay.manager.SPNewPayHelper;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.newpay.util.SPSDKPayResultCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three callback interfaces, so the user-info query, the prepay query, and the
 * button-config and user-status requests all report back to this same activity.
 */
public class SPNewPayEntryActivity extends SPBaseActivity implements SPIUserInfoCallback, SPIPrePayServiceCallback, SPRequestCallBack {

    /**
     * Built empty in initData. dispatchPayHandle fills its cards, and alreadRealName fills its
     * product info and extra params before they are passed to the password screen, the secret-free
     * screen or the pay request builder.
     */
    protected SPStartPayParams mPayParams;
    /**
     * Set only by handleFail. Once it is true, handlePrePayServiceCallback returns before
     * dispatching, although it still records that the prepay reply arrived.
     */
    private boolean isInterupt = false;
    /**
     * Created only in showOrderConfirmDialog, so it stays null on the other flows.
     * onActivityResult checks it before use.
     */
    private SPOrderConfirmDialog confirmDialog;
    /**
     * Set from the prepay reply. Most later steps call getResultObject on it, so they run only
     * after that reply has been stored.
     */
    private SPCashierRespone mCashierInfo;
    private PreOrderRespone mOrder;
    /**
     * The ...RequestSuccess flag means the prepay reply has arrived, whatever its outcome.
     * mReciveOrderInfo means that reply had result code "0".
     */
    private boolean mReciveOrderInfo;
    private boolean mReciveOrderInfoRequestSuccess;
    /**
     * The same pair for the user-info query: mGetUserInfoRequestSuccess records arrival, and
     * mGetUserInfoSuccess records a SUCCESS code with a non-null resultObject.
     */
    private boolean mGetUserInfoSuccess;
    private boolean mGetUserInfoRequestSuccess;
    private SPHomeCztInfoResp mUserInfo;
    /**
     * The state string delivered with the user-info result. dispatchPayHandle compares it
     * literally against three fixed values.
     */
    private String userState;
    /**
     * Comes from the cashier data when it has marketing, or from the coupon-selection result. It
     * is passed to both dialogs and to getDefaultCoupone.
     */
    private List<SPVoucherBO> voucherBOList;
    /**
     * Stays empty until a button config arrives. An empty value makes the confirm dialog fall back
     * to the wifipay_free_secret string resource.
     */
    private String freeSecretButtonText = "";
    private SPNoRealNameConfirmDialog noRealNameConfirmDialog;
    /**
     * Passed to both dialogs. It is replaced by the "select_coupon_index" flag when the coupon
     * screen returns result code 3.
     */
    private boolean isNoSelectedCoupon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisibility(View.GONE);
        setContentView(R.layout.wifipay_pay_entry);
        SPLog.d("NEW_PAY_TYPE", "NewPayEntryActivity oncreate()");
        // initData must run first, because queryService reads mOrder and starts nothing when
        // mOrder is null.
        initData();
        queryService();
    }

    /**
     * initData
     */
    private void initData() {
        /**
         * init payParams
         */
        mPayParams = new SPStartPayParams();
        // The map and list start out non-null, so later code can put into them or assign them
        // without null checks. alreadRealName later swaps in a fresh map.
        mPayParams.additionalParams = new HashMap<String, String>();
        mPayParams.cards = new ArrayList<SPPayCard>();
        try {
            // If getExtras() is null, the resulting NullPointerException is rethrown with its own
            // message. If only the "param" extra is absent, getSerializable returns null, and
            // mOrder stays null.
            mOrder = (PreOrderRespone) getIntent().getExtras().getSerializable("param");
        } catch (NullPointerException np) {
            throw new NullPointerException("mOrder为空");
        }
        if (mOrder != null) {
            // Puts the merchant number into the shared SPQueryPayToolBean singleton, where other
            // code can read it.
            SPQueryPayToolBean.getInstance().setMerchantNo(mOrder.getMchId());
        }

    }

    /**
     * queryService
     */
    private void queryService() {
        if (mOrder != null) {
            // The biz code falls back to "DEFAULT_PAY" when it is null or empty. The two queries
            // are started back to back, so their replies may come in either order. The arrival
            // flags exist for that reason.
            SPQueryInfoHelper.queryUserInfoService(this, this, true, TextUtils.isEmpty(mOrder.getBizCode()) ? "DEFAULT_PAY" : mOrder.getBizCode(), mOrder.getMchId());
            SPNewPayCatHelper.getInstance().addReceiveOrderEvent(this, mOrder);
            // The request time goes into the shared cat map before the prepay query starts, so the
            // map already holds it when addreceiveOrder is logged.
            SPNewPayCatHelper.getInstance().mCatMap.put("orderRequestTime", SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()));
            SPNewPayHelper.queryPrepayService(this, mOrder, this);
        }
    }


    /**
     * Called by both query callbacks. It does nothing until both arrival flags are true. For
     * example, if user info arrives first, the call returns at once. When the prepay reply then
     * arrives, both flags are set and the decision is made.
     */
    private void dispatchPayHandle() {
        if (mGetUserInfoRequestSuccess && mReciveOrderInfoRequestSuccess) {
            if (mReciveOrderInfo && mGetUserInfoSuccess) {
                // Both success flags are cleared before acting, so the flow below is entered once
                // for each pair of successful replies.
                mReciveOrderInfo = false;
                mGetUserInfoSuccess = false;
                // Cards are replaced only when the payment-tool list has at least one item.
                // Otherwise the empty list from initData remains. The cast needs getItems to
                // return an ArrayList.
                if (mUserInfo != null && mUserInfo.resultObject != null && mUserInfo.resultObject.paymentTool != null && mUserInfo.resultObject.paymentTool.getItems().size() > 0) {
                    mPayParams.cards = (ArrayList<SPPayCard>) mUserInfo.resultObject.paymentTool.getItems();
                }
                // A branch is chosen only when the cashier data needs authentication. A real-name
                // state continues to payment, no pay password leads to the set-password alert, and
                // no real name leads to the bind-card dialog. Any other state, null included,
                // shows a timeout toast and reports failure.
                if (SPNewPayHelper.isNeedAuthenticate(mCashierInfo)) {
                    if ("已实名".equals(userState)) {
                        SPAnalyUtils.catSplitFlow(this, "cashier");
                        alreadRealName();
                    } else if ("未设置支付密码".equals(userState)) {
                        SPAnalyUtils.catSplitFlow(this,"setpw");
                        noSettingPayPassword();
                    } else if ("未实名".equals(userState)) {
                        SPAnalyUtils.catSplitFlow(this, "bindcard");
                        noRealName();
                    } else {
                        toast(getString(R.string.wifipay_query_paytool_timeout));
                        handleFailerCallback();
                    }
                }
            } else {
                // At least one of the two queries ended without success, so a failure is reported.
                handleFailerCallback();
            }
        }
    }

    @Override
    public void handleUserInfo(Object result, String state) {
        // Arrival is recorded before anything can throw. This way dispatchPayHandle counts this
        // reply even when parsing fails.
        mGetUserInfoRequestSuccess = true;
        try {
            SPLog.d("NEW_PAY_TYPE", "查询用户信息  返回结果处理方法");
            // A null result casts to null. Reading resultCode then throws, and the catch still
            // dispatches with mGetUserInfoSuccess false. If the prepay reply is already in, that
            // leads to the failure callback.
            mUserInfo = (SPHomeCztInfoResp) result;
            userState = state;
            if (SPResponseCode.SUCCESS.getCode().equals(mUserInfo.resultCode) && mUserInfo.resultObject != null) {
                SPLog.d("NEW_PAY_TYPE", "查询用户信息成功返回");
                mGetUserInfoSuccess = true;
                dispatchPayHandle();
            } else {
                SPLog.d("NEW_PAY_TYPE", "查询用户信息返回失败");
                if (mUserInfo != null)
                    toastLong(mUserInfo.resultMessage);
                dispatchPayHandle();
            }
        } catch (Exception e) {
            dispatchPayHandle();
        }
    }


    /**
     * Marks the flow as interrupted and reports status -2 with the payment-failed message, tagged
     * "0002".
     */
    private void handleFailerCallback() {
        handleFail();
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("callback_number", "0002");
        SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -2, "支付失败", infoMap);
    }

    /**
     * The flag it sets is checked only in handlePrePayServiceCallback.
     */
    private void handleFail() {
        isInterupt = true;
    }

    @Override
    public void handlePrePayServiceCallback(Object result) {
        // Recorded before the interrupt check, so a late reply still counts as arrived.
        mReciveOrderInfoRequestSuccess = true;
        if (isInterupt) {
            return;
        }
        SPLog.d("NEW_PAY_TYPE", "开始调用收银台");
        // When the result is null, or is not an SPCashierRespone, mCashierInfo is not set and
        // nothing is dispatched from here.
        if (result != null) {
            try {
                if (result instanceof SPCashierRespone) {
                    mCashierInfo = (SPCashierRespone) result;
                    SPNewPayCatHelper.getInstance().addPrePayResponeEvent(this, mCashierInfo, mOrder);
                    // Only result code "0" counts as success. If the code is null, equals throws,
                    // and the catch dispatches with mReciveOrderInfo still false.
                    if (mCashierInfo.getResultCode().equals("0")) {
                        SPAnalyUtils.addreceiveOrder(this, SPNewPayCatHelper.getInstance().mCatMap);
                        mReciveOrderInfo = true;
                        dispatchPayHandle();
                    } else {
                        dispatchPayHandle();
                    }
                }
            } catch (Exception e) {
                dispatchPayHandle();
            }
        }

    }

    @Override
    public boolean handlePrePayServiceFailCallback(Object errorResult) {
        // Returns false, meaning not handled, when the error is null or is not an SPError.
        if (errorResult == null || (!(errorResult instanceof SPError))) {
            return false;
        }
        final SPError mPrePayServiceFailResult = (SPError) errorResult;

        // These four error codes log the error detail into the cat map, mark the flow interrupted,
        // and report failure tagged "0005".
        if (mPrePayServiceFailResult.getCode().equals("9") || mPrePayServiceFailResult.getCode().equals("-1") || mPrePayServiceFailResult.getCode().equals("99") || mPrePayServiceFailResult.getCode().equals("17009")) {
            SPNewPayCatHelper.getInstance().mCatMap.put("errorDetail", mPrePayServiceFailResult.getMessage());
            SPAnalyUtils.addreceiveOrder(SPNewPayEntryActivity.this, SPNewPayCatHelper.getInstance().mCatMap);
            handleFail();
            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("callback_number", "0005");
            SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -2, "支付失败", infoMap);
            return true;
        }

        // For other codes, the compliance helper gets first choice. When errorChoose returns true,
        // the error is treated as handled, and either of its buttons finishes the activity without
        // a pay callback from here.
        if (SPComplianceUtil.create(this, mPrePayServiceFailResult)
                .errorChoose(new SPComplianceUtil.ClickBtnListener() {
                    @Override
                    public void onItemClick() {
                        finish();
                    }

                    @Override
                    public void onItemDenyClick() {
                        finish();
                    }
                })) {
            return true;
        }
        // Any error left unhandled is reported as a failure tagged "0004".
        handleFail();
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("callback_number", "0004");
        SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -2, "支付失败", infoMap);
        return true;
    }

    private void noSettingPayPassword() {
        showSetPwdAlert();
    }

    public void showSetPwdAlert() {
        // The positive button opens ID-card validation. The negative button reports status -3 with
        // the user-cancelled message, tagged "0007", and then finishes.
        alert("", getString(R.string.wifipay_setpwd_alert_tip), getString(R.string.wifipay_go_set), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                goToValidatorIDCardActivity();
            }
        }, getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("callback_number", "0007");
                SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
                finish();
            }
        }, false);
    }

    /**
     * @Desc 跳转到身份证验证界面验证
     */
    private void goToValidatorIDCardActivity() {
        SPLog.d("NEW_PAY_TYPE", "跳转到身份证校验界面");
        // Started with request code 4. onActivityResult checks only the result code, and result
        // code 4 re-enters alreadRealName.
        startActivityForResult(new Intent(this, SPValidatorIDCardActivity.class), 4);
    }


    /**
     * @Desc 未实名
     */

    private void noRealName() {
        showNoRealNameDialog(mCashierInfo);
    }


    /**
     * Reached from queryPaymentToolCallBack in the CONFIRM_WITHOUT_PWD flow. initCoupon runs first
     * so the dialog gets the vouchers. It reads mUserInfo.resultObject, which dispatchPayHandle
     * has already required to be non-null.
     */
    private void showOrderConfirmDialog(final SPCashierRespone cashierRespone, ArrayList<SPPayCard> cards) {
        SPLog.d("tang", "showOrderConfirmDialog");
        initCoupon();
        confirmDialog = new SPOrderConfirmDialog(this, cashierRespone, mOrder.getPrepayId(), cards, voucherBOList, isNoSelectedCoupon, mUserInfo.resultObject.availableBalance);
        confirmDialog.show();
        // The config request and the user-status request start together. If the config reply
        // arrives after this point, the button keeps the default text set here.
        if (TextUtils.isEmpty(freeSecretButtonText)) {
            confirmDialog.setButtonText(getResources().getString(R.string.wifipay_free_secret));
        } else {
            confirmDialog.setButtonText(freeSecretButtonText);
        }
        SPAnalyUtils.addFreeSecret(this, SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()), cashierRespone.getResultObject().getOutTradeNo(), cashierRespone.getResultObject().getMchId());
        confirmDialog.setPayListener(new SPOrderConfirmDialog.onPayListener() {
            @Override
            public void onPay() {
                // With a card chosen, it builds the pay request using the default coupon. A
                // "NEW_CARD" card binds a card first, and any other card pays at once. With no
                // card at all, it opens card binding that needs verification.
                if (confirmDialog.getPayCard() != null) {
                    mPayParams.chosenCard = confirmDialog.getPayCard();
                    SPVoucherBO couponBo = SPNewPayHelper.getDefaultCoupone(voucherBOList);
                    SPAuthPayRequest request = SPNewPayHelper.getNewPayRequestParms(mCashierInfo, mOrder, mPayParams, "", couponBo, confirmDialog.isZeroRMB());
                    if ("NEW_CARD".equals(confirmDialog.getPayCard().getType())) {
                        // realAmount is set only when vouchers exist and the dialog has a default
                        // voucher. It is put into the map created in alreadRealName.
                        if (voucherBOList != null && voucherBOList.size() > 0 && confirmDialog != null && confirmDialog.getDefalutVaucherBo() != null) {
                            mPayParams.additionalParams.put("realAmount", confirmDialog.getDefalutVaucherBo().getActPayAmount());
                        }
                        toBindCardAction(request);
                    } else {
                        SPNewPayHelper.callAuthPay(SPNewPayEntryActivity.this, mCashierInfo, request, mOrder, null);
                    }
                } else {
                    goToBindCardActivity(true);
                }
            }
        });
        // Closing logs the close event, reports the user-cancelled status tagged "0008", and
        // finishes.
        confirmDialog.setCloseListener(new SPOrderConfirmDialog.onCloseListener() {
            @Override
            public void onClose() {
                SPAnalyUtils.addCloseFreeSecret(SPNewPayEntryActivity.this, SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()), cashierRespone.getResultObject().getOutTradeNo(), cashierRespone.getResultObject().getMchId());
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("callback_number", "0008");
                SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
                finish();
            }
        });
        // The key listener reports the user-cancelled status tagged "0009". The close event is
        // logged after finish() is called, which does not stop the rest of the method.
        confirmDialog.setOnKeyListener(new SPOrderConfirmDialog.onKeyListener() {
            @Override
            public void onKeyListener() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("callback_number", "0009");
                SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
                finish();
                SPAnalyUtils.addCloseFreeSecret(SPNewPayEntryActivity.this, SPDateTimeUtil.formatToYMDHMSSS(System.currentTimeMillis()), cashierRespone.getResultObject().getOutTradeNo(), cashierRespone.getResultObject().getMchId());
            }
        });
        // The card the dialog shows; none means the pay button goes to binding a new card.
        SPPayCard shownCard = confirmDialog.getPayCard();
        // For example, with no card shown, or with a card whose desc equals the new-card text,
        // this is "newcard". For any other card it is that card's paymentType.
        String paytype = "";
        if (shownCard == null || getResources().getString(R.string.wifipay_new_card_pay_text).equals(shownCard.desc)) {
            paytype = "newcard";
        } else {
            paytype = shownCard.paymentType;
        }
        SPAnalyUtils.showCashier(this, TimeUtil.formatToYMDHMS(System.currentTimeMillis()), cashierRespone.getResultObject().getOutTradeNo(), cashierRespone.getResultObject().getMchId(), "wallet_WithoutPwd", paytype);
    }


    /**
     * The bind-card dialog for users without a real name. Paying opens card binding without
     * verification, and the close and key listeners report the user-cancelled status tagged "0010"
     * and "0011".
     */
    private void showNoRealNameDialog(final SPCashierRespone cashierRespone) {
        SPLog.d("tang", "showOrderConfirmDialog");
        initCoupon();
        noRealNameConfirmDialog = new SPNoRealNameConfirmDialog(SPNewPayEntryActivity.this, cashierRespone, voucherBOList, isNoSelectedCoupon, mOrder.getPrepayId());
        noRealNameConfirmDialog.show();
        noRealNameConfirmDialog.setPayListener(new SPOrderConfirmDialog.onPayListener() {
            @Override
            public void onPay() {
                goToBindCardActivity(false);
            }
        });
        noRealNameConfirmDialog.setCloseListener(new SPOrderConfirmDialog.onCloseListener() {
            @Override
            public void onClose() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("callback_number", "0010");
                SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
            }
        });
        noRealNameConfirmDialog.setOnKeyListener(new SPOrderConfirmDialog.onKeyListener() {
            @Override
            public void onKeyListener() {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("callback_number", "0011");
                SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
            }
        });
    }


    /**
     * Reads confirmDialog, so it runs only from the confirm dialog's pay button or from a card
     * chosen while that dialog is showing.
     */
    private void toBindCardAction(final SPAuthPayRequest request) {
        BindCardParams params = new BindCardParams();
        if (mPayParams != null) {
            mPayParams.chosenCard = confirmDialog.getPayCard();
            // A CONVENIENCE cashier type is switched to CALLAPPPAY. alreadRealName sets the type
            // to CONVENIENCE, so this path always changes it.
            if (SPCashierType.CONVENIENCE.getType().equals(mPayParams.type)) {
                mPayParams.type = SPCashierType.CALLAPPPAY.getType();
            }
        }

        if (mOrder != null) {
            // Only a null biz code falls back here. An empty one is passed on, unlike in
            // queryService.
            if (mOrder.getBizCode() != null) {
                params.setBizCode((mOrder.getBizCode()));
            } else {
                params.setBizCode("DEFAULT_PAY");
            }
        }
        params.setBindcardVerify("bindcard_need_verify");
        params.setBindCardScene("new_pay");
        params.setMerchantId(request.getMchId());
        SPUniqueBizServiceHelper.startBindCardInner(SPNewPayEntryActivity.this, params, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultStatus, String message, Object result) {
                // Status 0 with a BindCardRespone completes the request with the bind response's
                // password and agreement number, and pays as CONVENIENCE without the no-password
                // contract. A nonzero status reports the user-cancelled status tagged "0012".
                if (0 == resultStatus) {
                    if (result != null && result instanceof BindCardRespone) {
                        BindCardRespone bindCardDoSignResp = (BindCardRespone) result;
                        request.setPayPwd(bindCardDoSignResp.getPwd());
                        request.setAgreementNo(bindCardDoSignResp.getBindCardDoSignResp().resultObject.agreementNo);
                        request.setSignWithoutPayPwdContract(false);
                        request.setPaymentType("CONVENIENCE");
                        SPNewPayHelper.callAuthPay(SPNewPayEntryActivity.this, mCashierInfo, request, mOrder, null);
                    }
                } else {
                    Map<String, String> infoMap = new HashMap<>();
                    infoMap.put("callback_number", "0012");
                    SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
                }
            }
        });
    }

    /**
     * isNewPay picks verified or unverified binding. After a successful bind, the set-password
     * service runs, and the payment is sent only when that succeeds.
     */
    private void goToBindCardActivity(boolean isNewPay) {
        SPLog.d("NEW_PAY_TYPE", "绑卡开始界面");
        BindCardParams params = new BindCardParams();
        if (isNewPay) {
            params.setBindcardVerify("bindcard_need_verify");
        } else {
            params.setBindcardVerify("bindcard_no_verify");
        }
        if (mOrder != null) {
            // Whenever an order exists, the biz code here is always "DEFAULT_PAY", not the order's
            // own code.
            params.setBizCode(("DEFAULT_PAY"));
        }
        SPVoucherBO couponBo = null;
        if (voucherBOList != null) {
            couponBo = SPNewPayHelper.getDefaultCoupone(voucherBOList);
        }
        if (confirmDialog != null && !TextUtils.isEmpty(confirmDialog.getRealAmount())) {
            if ("0".equals(confirmDialog.getRealAmount())) {

            }
        }
        params.setBindCardScene("new_pay");
        // Reads mCashierInfo without a null check, so the prepay reply must already be stored.
        params.setMerchantId(mCashierInfo.getResultObject().getMchId());
        SPUniqueBizServiceHelper.startBindCardInner(SPNewPayEntryActivity.this, params, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultStatus, String message, Object result) {
                if (0 == resultStatus) {
                    if (result != null && result instanceof BindCardRespone) {
                        final BindCardRespone bindCardDoSignResp = (BindCardRespone) result;
                        final SPSetPassWordService spSetPassWordService = new SPSetPassWordService();
                        // The set-password step is keyed by the request number that the bind
                        // response returns.
                        spSetPassWordService.setRequestNo(bindCardDoSignResp.getBindCardDoSignResp().resultObject.setPayPwdRequestNo);
                        spSetPassWordService.startSetPassWordInner(SPNewPayEntryActivity.this, new SPSetPassWordService.SPISetPassWordResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                // The request is built by hand here, not by getNewPayRequestParms.
                                // Its password comes from the set-password service and its voucher
                                // id is empty. If the cashier data or its result object is null,
                                // nothing is sent.
                                SPAuthPayRequest request = new SPAuthPayRequest();
                                if (mCashierInfo != null && mCashierInfo.getResultObject() != null) {
                                    // Only the first coupon detail is used, and only when the
                                    // list is neither null nor empty.
                                    if (mCashierInfo.getResultObject().getCouponDetails() != null && !mCashierInfo.getResultObject().getCouponDetails().isEmpty() && mCashierInfo.getResultObject().getCouponDetails().get(0) != null) {
                                        request.setCouponId(((SPCouponDetails) mCashierInfo.getResultObject().getCouponDetails().get(0)).getCouponId());
                                    }
                                    request.setAgreementNo(bindCardDoSignResp.getBindCardDoSignResp().resultObject.agreementNo);
                                    request.setMchId(mCashierInfo.getResultObject().getMchId());
                                    request.setOutTradeNo(mCashierInfo.getResultObject().getOutTradeNo());
                                    request.setPaymentType("CONVENIENCE");
                                    request.setPrepayId(mOrder.getPrepayId());
                                    request.setSignWithoutPayPwdContract(false);
                                    request.setPayPwd(spSetPassWordService.getPassWord());
                                    request.setVoucherId("");
                                    SPNewPayHelper.callAuthPay(SPNewPayEntryActivity.this, mCashierInfo, request, mOrder, null);
                                }
                            }

                            @Override
                            public void onError(SPError error) {
                                // A set-password error reports the user-cancelled status tagged
                                // "0006".
                                Map<String, String> infoMap = new HashMap<>();
                                infoMap.put("callback_number", "0006");
                                SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
                            }
                        });
                    }
                } else {
                    // A failed or cancelled bind reports the user-cancelled status tagged "0015".
                    Map<String, String> infoMap = new HashMap<>();
                    infoMap.put("callback_number", "0015");
                    SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
                }
            }
        });
    }

    /**
     * 已实名
     */
    private void alreadRealName() {
        // Copies order details into mPayParams and then routes on the authentication type. It is
        // also re-entered when onActivityResult sees result code 4.
        mPayParams.productInfo = new SPStartPayParams.ProductInfo();
        if (mCashierInfo != null && mCashierInfo.getResultObject() != null) {
            mPayParams.productInfo.productName = mCashierInfo.getResultObject().getBody();
            // The productInfo amounts pass through SPAmountUtil.fenToYuan, while the "amount"
            // extra below keeps the raw getOrigOrderAmount value.
            mPayParams.productInfo.productAmount = SPAmountUtil.fenToYuan(mCashierInfo.getResultObject().getActPaymentAmount());
            mPayParams.productInfo.origOrderAmount = SPAmountUtil.fenToYuan(mCashierInfo.getResultObject().getOrigOrderAmount());
            mPayParams.productInfo.actPaymentAmount = SPAmountUtil.fenToYuan(mCashierInfo.getResultObject().getActPaymentAmount());
            mPayParams.productInfo.discountAmount = SPAmountUtil.fenToYuan(mCashierInfo.getResultObject().getDiscountAmount());
            // Replaces the map created in initData, so earlier entries are dropped.
            mPayParams.additionalParams = new HashMap<>();
            mPayParams.additionalParams.put("orderName", mCashierInfo.getResultObject().getBody());
            mPayParams.additionalParams.put("amount", mCashierInfo.getResultObject().getOrigOrderAmount());
            mPayParams.additionalParams.put("memberId", SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId());
            mPayParams.additionalParams.put("merchantOrderNo", mCashierInfo.getResultObject().getOutTradeNo());
            mPayParams.additionalParams.put("merchantNo", mCashierInfo.getResultObject().getMchId());
            mPayParams.additionalParams.put("payType", "native");
        }

        mPayParams.type = "CONVENIENCE";

        // PWD_VERIFY without the contract opens the password screen. CONFIRM_WITHOUT_PWD requests
        // the button config and user status, whose replies come to onSuccess. PWD_VERIFY with the
        // contract opens the secret-free screen. Any other type starts nothing. This line needs
        // mCashierInfo to be non-null.
        if ("PWD_VERIFY".equals(mCashierInfo.getResultObject().getAuthenticationType()) && !mCashierInfo.getResultObject().isShowWithoutPayPwdContract()) {
            SPRouterManager.newInstance().getRouter(this).toPassWordActivity(mPayParams, mOrder, mCashierInfo, mUserInfo.resultObject.availableBalance, false, null);
        } else if ("CONFIRM_WITHOUT_PWD".equals(mCashierInfo.getResultObject().getAuthenticationType())) {
            SPNewPayHelper.queryButtonConfig(this);
            SPPayCodeRequestHelper.getUserStatus(true, this);
        } else if ("PWD_VERIFY".equals(mCashierInfo.getResultObject().getAuthenticationType()) && mCashierInfo.getResultObject().isShowWithoutPayPwdContract()) {
            Intent secretfreeIntent = new Intent(this, SPSecretFreeActivity.class);
            secretfreeIntent.putExtra("secret_CASH_RESPONE", mCashierInfo);
            secretfreeIntent.putExtra("secret_startparms", mPayParams);
            secretfreeIntent.putExtra("secret_prepay_RESPONE", mOrder);
            startActivity(secretfreeIntent);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries the chosen card in "card_current", which is applied only while the
        // confirm dialog is showing. A "NEW_CARD" card goes to card binding, and any other card
        // refreshes the dialog.
        if (resultCode == 2 && data.getExtras() != null) {
            SPLog.d("PAY_COMMON_TAG", "resultCode == Constants.REQUEST_CODE_SELECT_CARD");
            if (confirmDialog != null && confirmDialog.isShowing()) {
                SPPayCard card = (SPPayCard) data.getExtras().getSerializable("card_current");
                if (card != null) {
                    if ("NEW_CARD".equals(card.getType())) {
                        SPVoucherBO couponBo = SPNewPayHelper.getDefaultCoupone(voucherBOList);
                        SPAuthPayRequest authPayRequest = SPNewPayHelper.getNewPayRequestParms(mCashierInfo, mOrder, mPayParams, "", couponBo, confirmDialog.isZeroRMB());
                        toBindCardAction(authPayRequest);
                    } else {
                        confirmDialog.updatePaymentView(card, mUserInfo.resultObject.availableBalance);
                    }
                }
            }
        } else if (resultCode == 3 && data.getExtras() != null) {
            // Result code 3 brings the coupon selection back.
            updateCouponView(data);
        } else if (resultCode == 6) {
            // Result code 6 reports the user-cancelled status tagged "0014".
            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("callback_number", "0014");
            SPSDKPayResultCallBack.payCallBack(SPNewPayEntryActivity.this, -3, "用户取消", infoMap);
        } else if (resultCode == 4) {
            alreadRealName();
        }
    }

    @Override
    public void onSuccess(Object successResult, Object tag) {
        // Replies are routed by tag. "NEW_PAY_CONFIG" sets the button text and "QUERY_INFO" opens
        // the confirm dialog. Any other tag is ignored.
        if ("NEW_PAY_CONFIG".equals(tag)) {
            queryCofigCallBack((SPHomeConfigResp) successResult);
        } else if ("QUERY_INFO".equals(tag)) {
            queryPaymentToolCallBack((SPHomeCztInfoResp) successResult);
        }
    }

    @Override
    public boolean onError(SPError errorResult, Object tag) {
        // For both known tags, the error message is shown and true is returned. Other tags return
        // false.
        if ("NEW_PAY_CONFIG".equals(tag)) {
            toast(errorResult.getMessage());
            return true;
        } else if ("QUERY_INFO".equals(tag)) {
            toast(errorResult.getMessage());
            return true;
        }
        return false;
    }

    private void queryCofigCallBack(SPHomeConfigResp resp) {
        if (resp != null) {
            // A response with empty button text falls back to the cached config and leaves the
            // cache as it is. A non-empty text is used and the whole response is cached.
            if (TextUtils.isEmpty(resp.resultObject.withoutPwdBtn)) {
                freeSecretButtonText = SPCacheUtil.getInstance().getConfig().resultObject.withoutPwdBtn;
            } else {
                freeSecretButtonText = resp.resultObject.withoutPwdBtn;
                SPCacheUtil.getInstance().setConfig(resp);
            }

        }
    }


    private void queryPaymentToolCallBack(SPHomeCztInfoResp resp) {
        // The confirm dialog opens only when the response has a payment-tool list.
        if (resp.resultObject.paymentTool != null) {
            ArrayList<SPPayCard> cards = (ArrayList<SPPayCard>) resp.resultObject.paymentTool.getItems();
            showOrderConfirmDialog(mCashierInfo, cards);
        }
    }

    private void initCoupon() {
        // Without marketing, the list is not reset, so any earlier coupon selection or null
        // remains.
        if (mCashierInfo.getResultObject().isHasMarketing()) {
            voucherBOList = mCashierInfo.getResultObject().getVouchers();
        }
    }


    private void updateCouponView(Intent data) {
        // Replaces the vouchers and the no-selection flag with the coupon screen's result and
        // redraws the dialog. This needs confirmDialog to exist.
        voucherBOList = (List<SPVoucherBO>) data.getExtras().getSerializable("select_coupon");
        isNoSelectedCoupon = data.getExtras().getBoolean("select_coupon_index");
        confirmDialog.updateCouponView(isNoSelectedCoupon, voucherBOList);

    }


    /**
     * Left empty, so nothing is shown when the user-info query starts.
     */
    @Override
    public void handleUserInfoStart() {

    }

    /**
     * Left empty, so nothing is shown when the prepay query starts.
     */
    @Override
    public void handlePrePayServiceStart() {

    }
}
