/*
 * Declares string keys as public static fields, grouped by the Chinese section comments, with no
 * methods and no checks on how the values are used. The fields are static but not final, so they
 * are not compile-time constants: they can't serve as switch case labels, and an assignment
 * anywhere in the process changes the value every reader sees.
 */
package com.velvilor.wallet.framework.analysis_tool;

/**
 * SDK add control point constant
 *
 */
public class SPEventConstants {
    //全局错误监控
    public static String COMMON_WALLET_ERROR = "common_wallet_error";

    //支付
    public static String H5RESPONSETIME = "H5ResponseTime";
    /**
     * Values mix camelCase, snake_case and capitalized styles, so any code matching them must
     * compare exactly, case included.
     */
    public static String LOADINGNATIVETIME = "loadingNativeTime";
    public static String LOADH5TIME = "loadH5Time";

    /**
     * These values are capitalized words, unlike most keys in this class.
     */
    public static String TRANSFER_RESULT = "Transfer";
    public static String DEPOSIT_RESULT = "Deposit";
    public static String WITHDRAW_RESULT = "Withdraw";
    public static String PREPAY_REQ = "prepay_req";

    //首页
    public static String HOME_PAGE_SETTING = "homepage_setting";
    public static String HOME_PAGE_RETURN = "homepage_return";
    public static String HOME_PAGE_PHYHOME = "homepage_phyhome";
    public static String HOME_PAGE_CLICK = "homepage_click";
    public static String HOME_PAGE_ENTER = "homepage_enter";
    /**
     * Each HOME_PAGE_MORE_ key pairs with a HOME_PAGE_ key that shares the same suffix after the
     * underscore (phyhome, enter, click, return, phyback, showsucc), so an action added to one
     * group has a counterpart pattern in the other.
     */
    public static String HOME_PAGE_MORE_PHYHOME = "9ggpage_phyhome";
    public static String HOME_PAGE_MORE_ENTER = "9ggpage_enter";
    public static String HOME_PAGE_MORE_CLICK = "9ggpage_click";
    public static String HOME_PAGE_MORE_RETURN = "9ggpage_return";
    public static String HOME_PAGE_BACK = "homepage_phyback";
    public static String HOME_PAGE_MORE_BACK = "9ggpage_phyback";
    public static String HOME_PAGE_MORE_BUTTON_SHOWSUCC = "9ggpage_showsucc";
    public static String HOME_PAGE_BUTTON_SHOWSUCC = "homepage_showsucc";

    //广告
    public static String REQ_ADVERT = "req_advert";
    public static String REQ_ADVET_RESULT = "req_advert_result";
    /**
     * From here on, field names often differ from their values, e.g. ADVERT_PIC_DOWNLOAD holds
     * loadPicTime, so tracing an event id back to code means searching for the field name, not the
     * value.
     */
    public static String ADVERT_PIC_DOWNLOAD = "loadPicTime";
    public static String ADVERT_DETAIL_REQ = "loadPicUrlTime";
    public static String ADVERT_SWITCH_REQ = "receiveTagTime";
    public static String SHOW_CASHIER = "show_cashier";

    public static String ADVERT = "advert";
    public static String QUITADVERTDIALOG = "quitAdvertDialog";
    public static String ADVERTSKIP = "advertSkip";
    public static String ADVERT_DIALOGFAIL = "advert_dialogfail";
    public static String ADVERT_LOADINGFAIL = "advert_loadingfail";
    public static String TCADVERTSYSTEMBACK = "tcAdvertSystemBack";
    public static String TCADVERTDIALOGQUIT = "tcAdvertDialogQuit";
    public static String TCCOUNTFINISH = "tcCountFinish";
    public static String TCADDIALOGCLICK = "tcAdDialogClick";
    public static String TCADDIALOGSHOW = "tcAdDialogShow";
    /**
     * The value catDialog is also held by TRANSFER_CONFIRM_COLLECTION_DIALOG, so records sent with
     * either field carry the same id.
     */
    public static String CATDIALOG = "catDialog";

    //统计新键
    public static String REQ_ADVERT_NEW = "req_advert_new";
    /**
     * Each key in this group is an existing advert key's value with _new appended, e.g. req_advert
     * becomes req_advert_new. Both sets remain declared side by side, so a sender picks one or the
     * other explicitly.
     */
    public static String REQ_ADVET_RESULT_NEW = "req_advert_result_new";
    public static String ADVERT_PIC_DOWNLOAD_NEW = "loadPicTime_new";
    public static String ADVERT_DETAIL_REQ_NEW = "loadPicUrlTime_new";
    public static String ADVERT_SWITCH_REQ_NEW = "receiveTagTime_new";
    public static String ADVERT_DIALOGFAIL_NEW = "advert_dialogfail_new";
    public static String ADVERT_LOADINGFAIL_NEW = "advert_loadingfail_new";
    public static String TCCOUNTFINISH_NEW = "tcCountFinish_new";
    public static String TCADDIALOGCLICK_NEW = "tcAdDialogClick_new";
    public static String TCADDIALOGSHOW_NEW = "tcAdDialogShow_new";
    public static String TCADVERTDIALOGQUIT_NEW = "tcAdvertDialogQuit_new";
    public static String TCADVERTSYSTEMBACK_NEW = "tcAdvertSystemBack_new";

    /**
     * These keys sit apart from the groups above; CATTOAST and IKOWN are used as written.
     */
    public static String CATTOAST = "catToast";
    public static String IKOWN = "ikown";

    //wifi登录
    public static String WIFILOGIN = "wifiLogin";
    public static String ENTERBIND = "enterBind";
    public static String OPERATEBIND = "operateBind";
    public static String OPERATECASH = "operateCash";
    public static String OPERATEHOME = "operateHome";
    public static String BINDCARD = "BindCard";
    public static String UNBINDCARD = "UnBindCard";
    public static String THIRDLOGINRESPOSE = "thirdLoginRespose";

    //设置
    public static String ENTERPASSWORDSETTING = "enterPasswordSetting";
    public static String PASSWORDSETTINGRESULT = "passwordSettingResult";
    public static String VERIFICODE = "VerifiCode";
    public static String SETTINGITMECLICK = "settingItmeClick";
    public static String ADDCARD = "addCard";

    //二维码付款使用
    public static String PAYCODEPAGEIN = "paycodePageIn";
    public static String PAYCODEPAGERETURN = "paycodePageReturn";
    public static String PAYCODETURNON = "paycodeTurnOn";
    public static String PAYCODETURNOFF = "paycodeTurnOff";
    public static String PAYCODETURNOFFCANCEL = "paycodeTurnOffCancel";
    public static String PAYCODEBINDCARDIN = "paycodeBindCardIn";
    /**
     * Values in this transfer group don't follow their field names, e.g.
     * TRANSFER_AUTHENTICATION_ADDCARD holds four_realname_add and TRANSFER_AUTHENTICATION_BACK
     * holds Idcard_real_return.
     */
    public static String TRANSFER_AUTHENTICATION = "transfer_authentication_page";//实名认证 Activity
    public static String TRANSFER_AUTHENTICATION_RESULT = "transfer_authentication_result";//实名认证成功 Activity
    public static String TRANSFER_AUTHENTICATION_ADDCARD = "four_realname_add";//实名认证下一步
    public static String TRANSFER_AUTHENTICATION_BACK = "Idcard_real_return";//返回
    public static String TRANSFER_AUTHENTICATION_SUBMIT = "Idcard_real_submit";//提交
    public static String TRANSFER_AUTHENTICATION_REALNAME = "Idcard_realname_add";//下一步


    public static String TRANSFER_WAIT_COLLECTION = "transfer_wait_collection_page";//等待收款 Activity
    /**
     * Short values with a t_ prefix, unlike the _page values of the activity keys beside them.
     */
    public static String TRANSFER_WAIT_COLLECTION_CONFIRM = "t_confirm";//等待收款确定


    public static String TRANSFER_CONFIRM_COLLECTION = "transfer_confirm_collection_page";//确认收款 Activity
    public static String TRANSFER_CONFIRM_COLLECTION_REFUND = "t_returnMoney";//返转退款
    public static String TRANSFER_CONFIRM_COLLECTION_BALANCE = "t_checkChange";// 查看零钱
    /**
     * Shares its value with CATDIALOG, so the two are indistinguishable once the value is sent.
     */
    public static String TRANSFER_CONFIRM_COLLECTION_DIALOG = "catDialog";


    public static String TRANSFER_REAL_NAME = "transfer_realname";//真实姓名 Activity
    public static String TRANSFER_REAL_NAME_RESULT = "transfer_realname_result";//真实姓名结果 Activity


    public static String TRANSFER_REFUND = "transfer_refund_page";//转款退款 Activity


    //首页数据点
    public static String MERCHANTDATA = "merchantData";
    public static String LOGINUSERCOUNT = "loginUserCount";
    public static String NOLOGINUSERCOUNT = "noLoginUserCount";
    public static String HOMEPAGEUV = "homePageUV";

    //二维码
    public static String QRCLICK = "qrClick";
    public static String BARCLICK = "barClick";
    public static String BUTTONSHOW = "buttonShow";
    public static String REFRESH = "refresh";
    public static String INSTRUCTION = "instruction";
    public static String PRESIGN = "presign";
    public static String CHECKCARDBIN = "checkCardBin";
    public static String BANKCARDINPUT = "bankcardInput";
    public static String CHECKCARDBINRESULT = "checkCardBinResult";
    /**
     * Several values in this group end in API, e.g. payStatusNotifyAPI and payStatusQueryAPI,
     * while others such as presign and presignResult pair a request key with a result key.
     */
    public static String PAYSTATUSNOTIFYAPI = "payStatusNotifyAPI";
    public static String PAYSTATUSQUERYAPI = "payStatusQueryAPI";
    public static String PRESIGNRESULT = "presignResult";
    public static String BATCHPAYCODEAPI = "batchPaycodeAPI";
    public static String PAYTOOLAPI = "payToolAPI";
    public static String NOTIFYWIFIRESULT = "notifyWiFiResult";
    public static String IKNOWSTATUSAPI = "iknowStatusAPI";
    public static String CLOSEFREESECRET = "closeFreeSecret";
    public static String PAYCODETURNONAPI = "paycodeTurnOnAPI";
    public static String FREESECRET = "freeSecret";
    public static String SHOWPAYCODEAPI = "showPaycodeAPI";
    public static String PAYTOOLCHG = "payToolChg";
    public static String ERRORDETAIL = "errorDetail";

    public static String SELECTPAYMENT = "selectPayment";
    public static String SELECTCARDQUAN = "selectCardQuan";
    public static String MORE = "more";
    public static String DOPAY = "dopay";
    public static String CONFIRMPAY = "confirmpay";
    public static String RECEIVEORDER = "receiveOrder";
    public static String ACTIVITYMERCHANT = "activityMerchant";
    //拆分支付
    public static String SPLITFLOW = "splitFlow";
    public static String GOTOCASHIER = "gotocashier";

    public static String CANCELPAY = "cancelpay";
    public static String TURNONPWDAUTHENTICATION = "turnOnPwdAuthentication";
    public static String PAYPWDAUTHENTICATION = "payPwdAuthentication";
    /**
     * The last key in the class; new keys can be added anywhere, since nothing depends on
     * declaration order.
     */
    public static String PAYRESULTSHOW = "payResultShow";
}
