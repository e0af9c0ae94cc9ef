package com.velvilor.wallet.bizbase.hybrid.jsbridge.handler;

/**
 * 所有JS接口名称
 */
public class SPHandlerList {

    /**
     * 提示框<br />
     * <code>Alert({"title": "提示标题", "message": "提示信息", "buttons": [{"text": "按钮1"}, {"text": "按钮2"}]})
     */
    public static String ALERT = "Alert";

    /**
     * 页面跳转<br />
     * <code>Push({"url": ""})
     */
    public static String PUSH = "Push";

    /**
     * 页面返回<br />
     * <code>Pop()
     */
    public static String POP = "Pop";

    /**
     * 加载中<br />
     * <code>Loading({"show": 1})
     */
    public static String LOADING = "Loading";

    /**
     * shortcut<br />
     * <code>Shortcut({"action": "", "title": "", "iconUrl": "", "params": ""})
     */
    public static String SHORT_CUT = "Shortcut";

    /**
     * 下拉刷新<br />
     * <code>DropDownRefresh({"open": 1, "onDropDownRefresh": "fun", "show": 1})
     */
    public static String DROP_DOWN_REFRESH = "DropDownRefresh";

    /**
     * Toast
     */
    public static String TOAST = "Toast";

    /**
     * 设置左边按钮<br />
     * <code>SetLeftBtn({"icon": "", "type": "", "onClick": "event"})
     */
    public static String SET_LEFT_BTN = "SetLeftBtn";

    /**
     * 设置右边按钮<br />
     * <code>SetRightBtn({"text": "", "icon": "", "type": "", "onClick": "event"})
     */
    public static String SET_RIGHT_BTN = "SetRightBtn";

    /**
     * 登录<br />
     * <code>Login()</code>
     */
    public static String LOGIN = "Login";

    /**
     * 打开app<br />
     * <code>OpenApp({"action": "check, open", "package": "", "url": ""})
     */
    public static String OPEN_APP = "OpenApp";

    /**
     * 获取用户信息<br />
     * <code>GetUserInfo()
     */
    public static String GET_USER_INFO = "GetUserInfo";

    /**
     * 获取钱包环境信息<br />
     * <code>GetWalletInfo()
     */
    public static String GET_WALLET_INFO = "GetWalletInfo";

    //JS 调支付功能
    public static String PAY = "Pay";

    /**
     * 设置头标题<br />
     * <code>SetTitle({"hide": 隐藏头部, "title": "title"})
     */
    public static String SET_TITLE = "SetTitle";

    /**
     * appAction
     */
    public static String APP_ACTION = "AppAction";
}
