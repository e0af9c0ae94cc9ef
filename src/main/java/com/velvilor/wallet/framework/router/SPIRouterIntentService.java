/*
 * Declares navigation calls as void interface methods that carry only metadata. Each method names
 * its target activity class with SPClassName, labels each argument with a string key through
 * SPKey, and some add a request code with SPRequestCode. The SPKey string, not the parameter name,
 * is the label attached to each value.
 */
package com.velvilor.wallet.framework.router;

import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.home.code.bean.SPAuthCodeResult;
import com.velvilor.wallet.pay.bean.SPStartPayParams;
import com.velvilor.wallet.pay.bean.SPWifiPayReq;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;
import com.velvilor.wallet.user.bean.SPRetrievePwdParams;

public interface SPIRouterIntentService {

    /**
     * Takes its request code from a constant that toAccountWebActivity also uses.
     */
    @SPClassName("com.velvilor.wallet.pay.activity.SPThawAccountActivity")
    @SPRequestCode(SPPayRequestCode.REQUEST_CONDE_SECOND)
    void intent2ThawAccount();

    /**
     * 跳转到认证中心
     *
     * @param which_fragment
     * @param hasIdentity
     */
    @SPClassName("com.velvilor.wallet.pay.activity.SPAuthenticationActivity")
    void toAuthenticationActivity(@SPKey("which_fragment") int which_fragment, @SPKey("extra_status") String hasIdentity);

    /**
     * 修改旧版本的支付密码
     */
    @SPClassName("com.velvilor.wallet.user.activity.SPModifyOldPPActivity")
    void intent2ModifyOldPP();

    /**
     * Uses the literal request code 7 rather than a SPPayRequestCode constant.
     */
    @SPClassName("com.velvilor.wallet.user.activity.SPRetrievePPActivity")
    @SPRequestCode(7)
    void intent2RetrievePP(@SPKey("retrive_param") SPRetrievePwdParams params);

    /**
     * 余额充值
     */
    @SPClassName("com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositActivity")
    void toDeposit();

    /**
     * Literal request code 4097; the card number travels under the key "card_no".
     */
    @SPClassName("com.velvilor.wallet.home.bankcard.activity.SPUnBindCardActivity")
    @SPRequestCode(4097)
    void toUnBindCard(@SPKey("agreement_id") String agreementId, @SPKey("card_no") String cardsNO);

    /**
     * 新版本的支付入口
     *
     * @param preOrderParams
     */
    @SPClassName("com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity")
    void toNewPayEntryActivity(@SPKey("param") PreOrderRespone preOrderParams, @SPKey("new_pay_service_key") int newPayServiceKey);

    /**
     * 旧的支付入口
     *
     * @param req
     */
    @SPClassName("com.velvilor.wallet.pay.oldpay.ui.SPOldPayEntryActivity")
    void toOldPayEntryActivity(@SPKey("OLD_PAY_REQ") SPOldPayReq req);

    /**
     * Six keyed values of mixed types, with the boolean sp_oldpay sent next to the old-pay request
     * object.
     */
    @SPClassName("com.velvilor.wallet.pay.activity.SPPassWordActivity")
    void toPassWordActivity(@SPKey("payParams") SPStartPayParams payParams, @SPKey("preOrderInfo") PreOrderRespone preOrderInfo, @SPKey("prePayInfo") SPCashierRespone prePayInfo, @SPKey("sp_balance") String sp_balance, @SPKey("sp_oldpay") boolean sp_oldpay, @SPKey("old_pay_parms") SPWifiPayReq paramsFromOldPay);

    /**
     * Overload aimed at the same activity with a different key set; it shares no key with the
     * six-argument form.
     */
    @SPClassName("com.velvilor.wallet.pay.activity.SPPassWordActivity")
    void toPassWordActivity(@SPKey("PAYMENTCODE") String payCode, @SPKey("AUTH_PAY_CODE") SPAuthCodeResult authPayCode);


    /**
     * Sends one result object under the key "payResult".
     */
    @SPClassName("com.velvilor.wallet.pay.activity.SPPayResultActivity")
    void toPayResultActivity(@SPKey("payResult") SPPayResultParms payResultParms);

    /**
     * Overload for the same activity that sends four strings, reusing the "PAYMENTCODE" key of the
     * password overload; merchantUrl goes under "MERCHANT".
     */
    @SPClassName("com.velvilor.wallet.pay.activity.SPPayResultActivity")
    void toPayResultActivity(@SPKey("PAYMENTCODE") String payCode, @SPKey("MERCHANT_NAME") String merchantName, @SPKey("PAY_AMOUNT") String payAmount, @SPKey("MERCHANT") String merchantUrl);


    /**
     * The click time is sent as a long under "H5_CLICK_TIME", with the same request code as
     * intent2ThawAccount.
     */
    @SPClassName("com.velvilor.wallet.user.activity.SPAccountWebActivity")
    @SPRequestCode(SPPayRequestCode.REQUEST_CONDE_SECOND)
    void toAccountWebActivity(@SPKey("H5_CLICK_TIME") long time, @SPKey("title") String title, @SPKey("webViewName") String webViewName);


}
