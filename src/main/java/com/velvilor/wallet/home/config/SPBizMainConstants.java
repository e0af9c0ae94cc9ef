/*
 * Shared constants for the wallet home module: business-type code strings, wallet state codes,
 * activity result codes, sub-app type labels, intent extra keys, fixed URLs and a banner switch
 * interval. The file has no behaviour of its own. Each value is a compile-time constant, so code
 * that uses these names compiles the literal value in rather than reading this class at runtime.
 */
package com.velvilor.wallet.home.config;

public class SPBizMainConstants {
    public static final String WIFI_WEB = "WIFI_WEB";
    public static final String URL_ERROR = "http://static.wifihub.example/wifi/client/error.html";
    /**
     * Business-type code strings. All are lower case except BIZCODE_PAY_CODE, so any code that
     * compares them needs the exact text.
     */
    public static final String BIZCODE_F2F = "f2fpay";
    public static final String BIZCODE_TRANSFER = "transfer";
    public static final String BIZCODE_FUND = "fund";
    public static final String BIZCODE_SPM_WIFI = "spm_wifi";
    public static final String BIZCODE_WIFI_PAYMENT = "spm_wifi_payment";
    public static final String BIZCODE_EXPENSE = "expense";
    public static final String BIZCODE_DEPOSIT = "deposit";
    public static final String BIZCODE_WITHDRAW = "withdraw";
    public static final String BIZCODE_SIGN = "sign";
    public static final String BIZCODE_PAY_CODE = "PQR_CODE";
    /**
     * -1 lies outside the 1 to 4 range of the wallet states that follow, so it never matches a
     * real state.
     */
    public static final int STATE_UNKNOWN = -1;
    /**
     * 无钱包
     */
    public static final int STATE_NO_WALLET = 1;
    /**
     * 无数字密码
     */
    public static final int STATE_NO_DIGIT_PWD = 2;
    /**
     * 钱包已可用
     */
    public static final int STATE_WALLET_AVAILABLE = 3;
    /**
     * 钱包出错（余额查询失败）
     */
    public static final int STATE_WALLET_ERROR = 4; //钱包显示错误 (余额查询失败)
    public static final int WALLET_BILL_DIRECTION_INCOME = 2;

    /**
     * Three consecutive, distinct result codes, so a result handler can tell deposit, transfer and
     * withdraw results apart.
     */
    public static final int DEPOSIT_RESULT_CODE = 50001;
    public static final int TRANSFER_RESULT_CODE = 50002;
    public static final int WITHDRAW_RESULT_CODE = 50003;
    /**
     * Sub-app type labels. Their exact text has to match wherever a sub-app's type is compared
     * against them.
     */
    public static final String SUBAPPTYPEWEB = "H5";
    public static final String SUBAPPTYPENATIVE_VIEW = "NATIVE";
    public static final String SUBAPPTYPE_APPLET = "APPLET";
    /**
     * Keys for extras passed between screens. The sender and the receiver must use the same
     * constant for a value to be found.
     */
    public static final String EXTRA_OLD_PWD = "old_pwd";
    public static final String EXTRA_NEW_PWD = "new_pwd";
    public static final String EXTRA_RETRIEVE_PWD = "EXTRA_RETRIEVE_PWD";
    public static final String EXTRA_PARAM = "extra_param";
    public static final String EXTRA_QUOTA_PARAMS = "quota_parms";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_USER_INFO = "user_info";
    public static final String EXTRA_AGREEMENTNO = "agreementNo";
    public static final String EXTRA_OLD_PWD_MESSAGE = "old_pwd_message";
    public static final String EXTRA_WALLET_BILL = "wallet_bill";
    public static final String EXTRA_SOURCE_TYPE = "dot_source_type";
    public static final String EXTRA_SET_PWD_FAIL_MESSAGE = "set_pwd_fail_message";
    public static final String EXTRA_CONTACTSDETAIL_PAYEENAME = "payeename";
    public static final String EXTRA_CONTACTSDETAIL_LOGINNAME = "loginname";
    public static final String EXTRA_CONTACTSDETAIL_HEADIMG = "headimg";
    public static final String EXTRA_CARD_INFO = "card_info";
    public static final String APP_VERSION_KEY = "APP_VERSION_KEY";
    public static final String H5_CALLBACK_SKIP_HOME = "homeResult";
    public static final String OCR_BINDCARD = "ocr_bindcard";
    public static final String TODAY = "T0";
    public static final String FORGET_PASSWORD = "forget_password";
    /**
     * Key names for a bill's type and content. They are held as generic names rather than as
     * EXTRA_ constants.
     */
    public static final String TYPE = "bill_type";
    public static final String CONTENT = "bill_content";
    public static final String PAY_CODE_INSTRUCTIONS = "https://docs.paysite.example/protocol/user.html";//使用说明
    /**
     * Interval for the home banner switcher.
     */
    public static final int TIME_PAGEHOME_BANNER_SWITCHER = 4000;
    public static final String TRANSFER_TIME_ACTION = "com.wifipay.action.WP_SET_TRANSFER_TIME";
    public static final String SP_BANK_BG = "http://images.paysite.example//bank_pic/bank_bg/";
    /**
     * Key name for the stored balance entry.
     */
    public static final String SP_BALANCE_KEY = "sp_balance_key";
}
