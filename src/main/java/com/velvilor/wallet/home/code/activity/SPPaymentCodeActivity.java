/*
 * Runs the payment-code screen: it checks the network, requests the user status, and fills one
 * container with either a tips view or a QR code view. Server replies arrive through onSuccess and
 * onError and are routed by a string tag. While a code is shown, a Timer fires every 3 seconds and
 * hands a code-state query to a thread pool. Each payment status either shows a progress dialog
 * with a 60-second timeout, opens the result page, opens the password page, or posts a delayed
 * failure dialog through the handler. currentStatus is set just before each open or suspend
 * request, and both status callbacks read it to tell which request answered.
 */
package com.velvilor.wallet.home.code.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.home.code.bean.SPNewResponseCode;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.manager.SPPayCodeHelper;
import com.velvilor.wallet.home.code.manager.SPPayCodeRequestHelper;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;
import com.velvilor.wallet.home.code.response.SPPayCodeAuthResp;
import com.velvilor.wallet.home.code.response.SPPayCodeStatusResp;
import com.velvilor.wallet.home.code.util.SPStorageUtil;
import com.velvilor.wallet.home.code.view.SPQRCodeTipsView;
import com.velvilor.wallet.home.code.view.SPQRCodeView;
import com.velvilor.wallet.home.widget.pop.SPCommonPopupWindow;
import com.velvilor.wallet.home.widget.pop.SPCommonUtil;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SPPaymentCodeActivity extends SPBaseActivity implements SPInitView, SPRequestCallBack, View.OnClickListener,
        SPCommonPopupWindow.ViewInterface {
    public static final String SHOW_PAY_CODE = "SHOW_PAY_CODE";
    public static final String PAY_CODE_VALID = "VALID";
    public static final String NO_OPEN_STYLE = "NO_OPEN_STYLE";
    public static final String OPEN_STYLE = "OPEN_STYLE";
    public static final String NETWORK_NONE_STYLE = "CODE_STYLE_NETWORK_NONE";
    /**
     * Holds the same value as OPEN_STATUS_ENABLED, so a comparison with either constant gives the
     * same result.
     */
    public static final String KNOW_STATUS_ENABLED = "ENABLED";
    public static final String OPEN_STATUS_SUSPEND = "SUSPEND";

    public static final String OPEN_STATUS_ENABLED = "ENABLED";
    /**
     * Request code that onActivityResult matches before it turns the code on with the returned
     * password.
     */
    public static final int REQUEST_VERIFY_PASSWORD = 3;


    private TextView tvUseInstructions;
    private TextView tvSuspendUse;
    private TextView tvCancel;
    private SPCommonPopupWindow popupWindow;

    private SPQRCodeView qrCodeView;//二维码view 更新二维码显示及刷新付款状态
    private SPQRCodeTipsView qrCodeTipsView;//二维码提示 包括开通支付码提示 无网络提示
    private ImageView imgMore;
    private LinearLayout container;
    private Timer timer;
    private Task task;
    /**
     * Set to the status being requested just before updateCodeStatus runs; both status callbacks
     * branch on it. It starts empty, so neither branch matches until a request has set it.
     */
    private String currentStatus = "";//当前支付码状态
    private ArrayList<SPPayCard> mCardList = new ArrayList<>();//支持支付类型

    private String coordinate = "";//用户地址信息

    private SPHomeCztInfoResp homeCztInfoResp;//保存用户信息
    private SPPayCard cardInfo;
    /**
     * Makes sure the paying progress dialog and its 60-second timeout start only once per paying
     * episode. resetAction clears it, and so does the MESSAGE_PAYING timeout.
     */
    private boolean isShowPayDialog = false;//是否正在显示支付进度

    /**
     * Stays at the int default 0 when certNo is empty; otherwise it is set to 2, 3 or 4 and passed
     * to dispatchAction.
     */
    private int walletState;
    /**
     * Makes the page-in statistic fire once per activity instance, from whichever of the tips view
     * or the code view is shown first.
     */
    private boolean isAddCat = false;

    //页面加载开始时间
    private long pageStartTime;
    //批量支付码执行时间
    private long batchPayCodeStarTime;
    //开通或者更新支付码状态执行时间
    private long payCodeOpenStarTime;
    //用于查询二维码状态开始时间
    private long payStatusQueryStarTime;
    /**
     * Taken from whichever view was last put in the container, and reported on page-in and
     * page-out.
     */
    private String pageName;

    //标记程序是否在后台
    public static boolean isActive = false;

    private static final int MESSAGE_PAYING = 1;
    private static final int MESSAGE_DIALOG = 2;
    /**
     * Captured when the paying progress starts, so the timeout message can pass the same order
     * number to needPayResult.
     */
    private String orderNo;//正在支付订单号

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and its messages may touch views.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Fires only if no final status has called resetAction within 60 seconds of the
            // progress being shown; it drops the progress and queues the timeout failure dialog.
            if (msg.what == MESSAGE_PAYING) {
                SPPayCodeHelper.needPayResult(SPPaymentCodeActivity.this, orderNo);
                isShowPayDialog = false;
                dismissProgress();
                openFailDialog(SPPaymentCodeActivity.this.getResources().getString(R.string.wifipay_payment_code_out_time));
            } else if (msg.what == MESSAGE_DIALOG) {
                // msg.obj is the text that openFailDialog put there; confirming the dialog redraws
                // the QR code from the stored code info.
                alert(null, msg.obj.toString(), getResources().getString(R.string.wifipay_btn_confirm), new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        qrCodeView.creatCodeAction(SPStorageUtil.getPayCodeInfo(SPPaymentCodeActivity.this));
                    }
                }, null, null, false);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData may call createTipsView, which
        // writes into the container that initView looks up.
        init();
    }

    @Override
    public void init() {
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        // Start time for the page-in statistic sent by createTipsView or createQRCodeView.
        pageStartTime = System.currentTimeMillis();
        float curBrightnessValue = SPPayCodeHelper.getSystemBrightness(this);
        // Converts the 0–255 brightness into a percentage, e.g. 100 gives 100/255*100 ≈ 39.2,
        // which is under 45 and so raises the brightness.
        float screen = (float) (curBrightnessValue / 255) * 100;

        //亮度低于45%时调高屏幕亮度
        if (screen < 45) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Sets this window only to 115/255 ≈ 0.45, about 45%; the system setting is left
            // unchanged.
            lp.screenBrightness = 115 / 255f;
            getWindow().setAttributes(lp);
        }

        //禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Must come before findViewById below, or container and imgMore would be null.
        setContentView(R.layout.wifipay_activity_payment_code);
        setTitleContent(SPResourcesUtil.getString(R.string.wifipay_payment_code_title));
        container = (LinearLayout) this.findViewById(R.id.wifipay_payment_container);
        imgMore = (ImageView) this.findViewById(R.id.wifipay_payment_more);
    }

    @Override
    public void initData() {

        if (SPDeviceUtil.isNetworkAvailable()) {
            // The user status request is only sent when there is a network. Without one, the
            // no-network tips are shown instead.
            SPPayCodeRequestHelper.getUserStatus(true, this);
        } else {
            createTipsView(NETWORK_NONE_STYLE);
        }
        // The coordinate is left empty only when both values are empty; e.g. longitude "120.1" and
        // latitude "30.2" give "120.1,30.2", and that string is sent with the batch code request.
        if (TextUtils.isEmpty(SPHostAppServiceProxy.getInstance().getLongitude()) && TextUtils.isEmpty(SPHostAppServiceProxy.getInstance().getLatitude())) {
            coordinate = "";//上送空字段
        } else {
            coordinate = SPHostAppServiceProxy.getInstance().getLongitude() + "," + SPHostAppServiceProxy.getInstance().getLatitude();
        }

    }

    @Override
    public void initListener() {
        imgMore.setOnClickListener(this);
    }

    /**
     * 处理定时任务
     */
    private void initTimer() {
        // A cancelled java.util.Timer or TimerTask cannot be scheduled again, so every start
        // builds new ones.
        timer = new Timer();
        task = new Task();
    }

    /**
     * 获取二维码
     */
    public void pullPayCode() {
        // Without a network nothing happens. With one, a batch request is sent only when no valid
        // code is stored; otherwise an empty code view is redrawn from storage.
        if (SPDeviceUtil.isNetworkAvailable()) {
            //判断本地是否有有效二维码
            if (!SPPayCodeHelper.isExistValidCode(this)) {
                //记录批量支付码开始时间
                batchPayCodeStarTime = System.currentTimeMillis();
                SPPayCodeRequestHelper.getBatchPayCode(this, coordinate, this);
            }else{
                if(qrCodeView!=null&&TextUtils.isEmpty(qrCodeView.getCodeStr())){
                    qrCodeView.creatCodeAction(SPStorageUtil.getPayCodeInfo(this));
                }
            }
        }
    }

    @Override
    public void onSuccess(Object resp, Object tag) {
        // Each tag fixes the response type that is cast; a reply with any other tag is ignored.
        if ("BATCH_CODE".equals(tag)) {
            getCodeCallBack((SPBatchPayCodeResp) resp);
        } else if ("CODE_STATUS".equals(tag)) {
            updateStatusCallBack((SPPayCodeStatusResp) resp);
        } else if ("QUERY_CODE_STATUS".equals(tag)) {
            stateQueryCallBack((SPPayCodeAuthResp) resp);
        } else if ("QUERY_INFO".equals(tag)) {
            // Kept in a field because createQRCodeView later reads the available balance from it.
            homeCztInfoResp = (SPHomeCztInfoResp) resp;
            queryPaymentToolCallBack(homeCztInfoResp);
        }
    }

    @Override
    public boolean onError(SPError error, Object tag) {
        if ("BATCH_CODE".equals(tag)) {
            getCodeErrorCallBack(error);
            return true;
        } else if ("CODE_STATUS".equals(tag)) {
            updateStatusErrorCallBack(error);
            return true;
        }else if ("QUERY_INFO".equals(tag)) {
            //统计用户支付工具查询结果
            SPAnalyUtils.addPayTool(this,"fail","");
            return true;
        }

        return false;
    }

    /**
     * 二维码 轮询获取返回成功后处理   打开开通支付码时首次返回二维码处理
     *
     * @param resp
     */
    private void getCodeCallBack(SPBatchPayCodeResp resp) {
        //用于统计
        String isCodeSuccess = "";
        // The statistics message stays empty unless the response is successful.
        if (resp.isSuccessful()) {
            if (resp.getPayCodes() != null && resp.getPayCodes().size() > 0) {
                //保存二维码
                SPPayCodeHelper.saveQRCode(this, resp);
                if (qrCodeView != null) {
                    // A view that already shows a code keeps it; only an empty view is drawn from
                    // the new response.
                    if (TextUtils.isEmpty(qrCodeView.getCodeStr())) {
                        qrCodeView.creatCodeAction(resp);
                    }

                } else {
                    // Dereferences homeCztInfoResp, so the QUERY_INFO response must have arrived
                    // before a batch response that creates the view.
                    createQRCodeView();
                }

            }
            isCodeSuccess = resp.resultMessage;
        }
        //记录批量支付码结束时间
        SPAnalyUtils.addBatchPaycode(this, batchPayCodeStarTime, isCodeSuccess, System.currentTimeMillis());
    }

    /**
     * 获取二维码返回错误后处理
     */
    private void getCodeErrorCallBack(SPError error) {
        //记录批量支付码结束时间
        long endTime = System.currentTimeMillis();
        // Both the activity's polling timer and the view's own timer are stopped, so no state
        // queries continue after the code request fails.
        cancelTimer();
        if (qrCodeView != null) {
            qrCodeView.cancelTimer();
        }
        //登陆失效或网络异常跳转
        String isCodeSuccess = "";
        isCodeSuccess = error.getMessage();
        // A login-expired code shows the login dialog on top of the no-network tips; every other
        // error shows only the tips. Both branches log the error message.
        if (SPNewResponseCode.LOGIN_EXPIRED.getCode().equals(error.getCode())) {
            isCodeSuccess = error.getMessage();
            createTipsView(NETWORK_NONE_STYLE);
            alert(null, error.getMessage(), "去登录", new SPAlertDialog.onPositiveListener() {
                @Override
                public void onPositive() {
                }
            }, null, null, false);


        } else {

            isCodeSuccess = error.getMessage();
            createTipsView(NETWORK_NONE_STYLE);
        }
        SPAnalyUtils.addBatchPaycode(this, batchPayCodeStarTime, isCodeSuccess, endTime);
    }

    /**
     * 更新支付码状态成功后的处理
     */
    private void updateStatusCallBack(SPPayCodeStatusResp resp) {
        // endTime is read before any view work, so the logged duration covers only the request.
        long endTime = System.currentTimeMillis();
        //用于统计
        String isCodeSuccess = "";
        String price = "";
        if (resp.isSuccessful()) {
            isCodeSuccess = resp.resultMessage;
            // Only an enable request changes the view here; a suspend already showed the not-open
            // tips in doSuspendPayCode. The "on" or "off" value goes into the price field of the
            // statistic.
            if (currentStatus.equals(OPEN_STATUS_ENABLED)) {
                // The OPEN_STYLE tips pull the codes themselves (a second pull would race the first).
                createTipsView(OPEN_STYLE);
                price = "on";
            }
            // The status is saved locally only on success, so a failed enable leaves the stored
            // status as it was.
            SPStorageUtil.setPayCodeStatus(this, currentStatus);
        }
        SPAnalyUtils.addOpenPayCode(this, payCodeOpenStarTime, price, endTime, isCodeSuccess);

    }

    /**
     * 更新支付码状态失败后的处理
     */
    private void updateStatusErrorCallBack(SPError error) {
        long endTime = System.currentTimeMillis();
        String isCodeSuccess = "";
        String price = "";
        isCodeSuccess = error.getMessage();
        //改变支付码开关状态
        if (currentStatus.equals(OPEN_STATUS_SUSPEND)) {
            createTipsView(NO_OPEN_STYLE);
            price = "off";
        } else {
            SPLog.d("PAY_CODE_TAG", "服务器有响应，返回非成功errCode==" + error.getCode());
            openErrorDialog();
        }
        SPAnalyUtils.addOpenPayCode(this, payCodeOpenStarTime, price, endTime, isCodeSuccess);
    }

    /**
     * 查询二维码状态
     *
     * @param resp 二维码状态轮询返回
     */
    private void stateQueryCallBack(SPPayCodeAuthResp resp) {
        // Maps the polled payment status to UI: paying shows progress, success and user-paying
        // open other pages, fail and closed show a dialog, and init is only logged. For the
        // statistic, price holds the order number and code holds the status; CLOSED leaves code
        // empty.
        long endTime = System.currentTimeMillis();
        String code = "";
        String isCodeSuccess = "";
        String price = "";
        if (resp.isSuccessful()) {
            if (SPNewResponseCode.PAY_ING.getCode().equals(resp.getResultObject().getPaymentStatus())) {
                code = SPNewResponseCode.PAY_ING.getCode();
                price = resp.getResultObject().getOutTradeNo();
                // Polling of the code view stops only when the helper's check for this order
                // returns true; the activity's own timer keeps running until resetAction.
                if (SPPayCodeHelper.payingResult(this, resp.getResultObject().getOutTradeNo())) {
                    closeZoomView();
                    if (qrCodeView != null) {
                        qrCodeView.cancelTimer();
                    }
                    //首次进人支付中页面 显示进度框
                    if (!isShowPayDialog()) {
                        //支付保护
                        orderNo = resp.getResultObject().getOutTradeNo();
                        isShowPayDialog = true;
                        showPayProgress();
                        // 60000 ms is the timeout; resetAction removes this message when a final
                        // status arrives first.
                        handler.sendEmptyMessageDelayed(MESSAGE_PAYING, 60000);//60秒后提示超时

                    }
                }

            } else if (SPNewResponseCode.PAY_SUCCESS.getCode().equals(resp.getResultObject().getPaymentStatus())) {
                code = SPNewResponseCode.PAY_SUCCESS.getCode();
                price = resp.getResultObject().getOutTradeNo();
                // Every final status calls resetAction before leaving the page, so the progress
                // dialog, the timeout message and both timers are cleared.
                if (SPPayCodeHelper.needPayResult(this, resp.getResultObject().getOutTradeNo())) {
                    closeZoomView();
                    resetAction();
                    //直接进入成功页面
                    SPRouterManager.newInstance().getRouter(this).toPayResultActivity(SPCashierType.PAYMENTCODE.getType(), resp.getResultObject().getMerchantName(), resp.getResultObject().getTotalFee(), resp.getResultObject().getOutTradeNo());
                }
            } else if (SPNewResponseCode.USER_PAYING.getCode().equals(resp.getResultObject().getPaymentStatus())) {
                code = SPNewResponseCode.USER_PAYING.getCode();
                price = resp.getResultObject().getOutTradeNo();
                if (SPPayCodeHelper.needPayResult(this, resp.getResultObject().getOutTradeNo())) {

                    closeZoomView();
                    resetAction();

                    //进入输密码页面
                    SPRouterManager.newInstance().getRouter(this).toPassWordActivity(SPCashierType.PAYMENTCODE.getType(), resp.getResultObject());
                }
            } else if (SPNewResponseCode.PAY_FAIL.getCode().equals(resp.getResultObject().getPaymentStatus())) {
                code = SPNewResponseCode.PAY_FAIL.getCode();
                isCodeSuccess = resp.getResultObject().getPaymentStatusDesc();
                price = resp.getResultObject().getOutTradeNo();
                if (SPPayCodeHelper.needPayResult(this, resp.getResultObject().getOutTradeNo())) {

                    closeZoomView();
                    resetAction();
                    //失败处理
                    SPAnalyUtils.addPayResult(this, System.currentTimeMillis(), resp.getResultObject().getPaymentStatusDesc(), resp.getResultObject().getOutTradeNo(), "fail");
                    // Only the fail branch logs a payment-result statistic before its dialog; the
                    // closed branch shows the dialog alone.
                    openFailDialog(resp.getResultObject().getPaymentStatusDesc());
                }

            } else if (SPNewResponseCode.CLOSED.getCode().equals(resp.getResultObject().getPaymentStatus())) {
                if (SPPayCodeHelper.needPayResult(this, resp.getResultObject().getOutTradeNo())) {

                    closeZoomView();
                    resetAction();

                    openFailDialog(resp.getResultObject().getPaymentStatusDesc());
                }
            } else if (SPNewResponseCode.PAY_INIT.getCode().equals(resp.getResultObject().getPaymentStatus())) {
                // An init status only records its code and order number; no timer is touched, so
                // polling goes on.
                code = SPNewResponseCode.PAY_INIT.getCode();
                price = resp.getResultObject().getOutTradeNo();

            }
        }
        SPAnalyUtils.addPayQuery(this, payStatusQueryStarTime, code, endTime, price, isCodeSuccess);

    }

    /**
     * 支付工具查询结果处理
     *
     * @param resp
     */
    private void queryPaymentToolCallBack(SPHomeCztInfoResp resp) {
        if (resp.isSuccessful()) {
            //查询钱包状态
            if (!TextUtils.isEmpty(resp.resultObject.certNo)) {
                //判断是否设置过数字密码
                if ("Y".equals(resp.resultObject.isSetDigitPwd)) {
                    walletState = 3;
                } else if ("N".equals(resp.resultObject.isSetDigitPwd)) {
                    walletState = 2;
                } else {
                    walletState = 4;
                }
            }
            String size = "";
            if (resp.resultObject.paymentTool != null) {
                // The items list is cast, so it must be an ArrayList at runtime. The top-ranked
                // card and the full list are saved so that getCardInfo and getCardList can fall
                // back to storage.
                mCardList = (ArrayList<SPPayCard>) resp.resultObject.paymentTool.getItems();
                size = mCardList.size() + "";
                cardInfo = SPPayCodeHelper.sortPayment(mCardList, resp);
                //保存优先级最高的支付工具及支持的支付工具集合
                SPStorageUtil.savePayCard(this, cardInfo);
                SPStorageUtil.savePayCardList(this, mCardList);
            }
            // Dispatch uses the stored open status, not currentStatus, because no open or suspend
            // request has run yet at this point.
            String openStatus = SPStorageUtil.getPayCodeStatus(this);
            SPLog.d("PAY_CODE_TAG", "openStatus==" + openStatus);
            SPPayCodeHelper.dispatchAction(this, openStatus, resp, walletState);
            //统计用户支付工具查询结果
            SPAnalyUtils.addPayTool(this,"success",size);
        }
    }


    @AutoDataInstrumented
    @Override
    public void onClick(View view) {
        // Each click is recorded before the dispatch below, including clicks on views that match
        // no branch.
        SPAutoTrackApi.trackViewOnClick(view);
        if (view == imgMore) {
            doOpenPopupAction();

        } else if (view == tvUseInstructions) {
            SPAnalyUtils.addPayCodeInstruction(this);
            // Opens the usage instructions in the browser and then closes the popup.
            SPWebUtil.startBrowser(this, "https://info.example/protocol/user.html");
            dismissPopup();
        } else if (view == tvSuspendUse) {
            doSuspendPayCode();
        } else if (view == tvCancel) {
            dismissPopup();
        }
    }

    /**
     * 暂停使用支付码
     */
    private void doSuspendPayCode() {
        String isNetSuccess;
        // The network state only labels the statistic; the suspend request is sent whatever it is.
        if (SPDeviceUtil.isNetworkAvailable()) {
            isNetSuccess = "goodNet";
        } else {
            isNetSuccess = "noNet";
        }
        SPAnalyUtils.addSuspendPayCode(this, System.currentTimeMillis(), isNetSuccess);
        dismissPopup();
        alert(null,
                SPResourcesUtil.getString(R.string.wifipay_payment_qrcode_suspend_title),
                SPResourcesUtil.getString(R.string.wifipay_payment_qrcode_suspend),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        // Polling stops first, so no state query runs against a code that is about
                        // to be cleared.
                        cancelTimer();
                        if (qrCodeView != null) {
                            qrCodeView.cancelTimer();
                        }
                        // Set before the request, so if the request fails
                        // updateStatusErrorCallBack takes the suspend branch.
                        currentStatus = OPEN_STATUS_SUSPEND;
                        SPStorageUtil.savePayCodeInfo(SPPaymentCodeActivity.this, null);
                        //记录支付码状态更新开始时间
                        payCodeOpenStarTime = System.currentTimeMillis();
                        SPPayCodeRequestHelper.updateCodeStatus("", OPEN_STATUS_SUSPEND, SPPaymentCodeActivity.this);
                        // The suspended status is saved at once, without waiting for the server,
                        // and the not-open tips are shown right away.
                        SPStorageUtil.setPayCodeStatus(SPPaymentCodeActivity.this, OPEN_STATUS_SUSPEND);

                        createTipsView(NO_OPEN_STYLE);

                    }
                }, SPResourcesUtil.getString(R.string.wifipay_common_cancel), new SPAlertDialog.onNegativeListener() {

                    @Override
                    public void onNegative() {
                        SPAnalyUtils.addSuspendCancelPayCode(SPPaymentCodeActivity.this);

                    }
                });
    }

    /**
     * 开启popup
     */
    private void doOpenPopupAction() {
        // Returns early while the popup is showing, so a second tap on the more button cannot
        // stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        SPAnalyUtils.addPayCodeMore(this);
        // This copy is inflated only to measure its height for the builder. The builder inflates
        // its own copy from the layout id, and getChildView wires that copy.
        final View view = LayoutInflater.from(this).inflate(R.layout.wifipay_payment_code_popup, null);
        SPCommonUtil.measureWidthAndHeight(view);
        popupWindow = new SPCommonPopupWindow.Builder(this)
                .setView(R.layout.wifipay_payment_code_popup)
                //设置 宽 高
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, view.getMeasuredHeight())
                //设置背景
                .setBackGroundLevel(0.5f)
                //渐变动画
                .setAnimationStyle(R.style.wifipay_popup_animup)
                .setViewOnclickListener(this)
                .create();
        popupWindow.showAtLocation(this.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);

    }

    /**
     * 设置 popup点击事件
     *
     * @param view
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        // Runs each time a popup is built, so the three fields always point at the views of the
        // latest popup; onClick compares against them.
        tvUseInstructions = (TextView) view.findViewById(R.id.wifipay_payment_code_instructions);
        tvSuspendUse = (TextView) view.findViewById(R.id.wifipay_payment_code_suspend);
        tvCancel = (TextView) view.findViewById(R.id.wifipay_payment_code_cancel);
        tvUseInstructions.setOnClickListener(this);
        tvSuspendUse.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 carries the chosen card under "card_current".
        if (resultCode == 2 && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            SPPayCard card = (SPPayCard) bundle.getSerializable("card_current");
            selectPaymentBack(card);
        }
        // The password page returns the checked password; with it the code is turned on.
        if (requestCode == REQUEST_VERIFY_PASSWORD && resultCode == RESULT_OK && data != null) {
            // Set before the request, so the success callback sees ENABLED and shows the opened
            // tips.
            currentStatus = OPEN_STATUS_ENABLED;
            payCodeOpenStarTime = System.currentTimeMillis();
            SPPayCodeRequestHelper.updateCodeStatus(data.getStringExtra("payPwd"), OPEN_STATUS_ENABLED, this);
        }
    }

    /**
     * 付款方式选择回调 选择后修改支付方式
     *
     * @param card
     */
    private void selectPaymentBack(SPPayCard card) {
        if (card != null) {
            SPLog.d("PAY_CODE_TAG", "选择支付方式" + card.desc);
            SPLog.d("PAY_CODE_TAG", "选择支付方式paymentType" + card.paymentType);
            SPLog.d("PAY_CODE_TAG", "选择支付方式agreementNo" + card.agreementNo);
            // Expects qrCodeView to exist, since a card can only be chosen from the code view.
            qrCodeView.upDatePayMethodView(card, true);
        }
    }

    /**
     * 创建二维码提示页面
     *
     * @param style
     */
    public void createTipsView(String style) {
        // One tips view is kept and reused for every style. Any running code-view timer is
        // stopped, and the container's contents are replaced.
        if (qrCodeTipsView == null) {
            qrCodeTipsView = new SPQRCodeTipsView(this);
        }
        if (qrCodeView != null) {
            qrCodeView.cancelTimer();
        }
        qrCodeTipsView.setShowStyle(style);
        pageName = qrCodeTipsView.getPageName();
        container.removeAllViews();
        container.addView(qrCodeTipsView);

        //统计页面进入
        if (!isAddCat) {
            SPAnalyUtils.addPaycodePageIn(this, pageStartTime, pageName);
            isAddCat = true;
        }
    }

    /**
     * 创建二维码
     */
    public void createQRCodeView() {
        // The balance is passed only when the view is first built; later calls reuse the view and
        // only redraw the stored code.
        if (qrCodeView == null) {
            qrCodeView = new SPQRCodeView(this, homeCztInfoResp.resultObject.availableBalance);
        }
        qrCodeView.cancelTimer();
        qrCodeView.creatCodeAction(SPStorageUtil.getPayCodeInfo(this));
        pageName = qrCodeView.getPageName();
        container.removeAllViews();
        container.addView(qrCodeView);

        //统计页面进入
        if (!isAddCat) {
            SPAnalyUtils.addPaycodePageIn(this, pageStartTime, pageName);
            isAddCat = true;
        }
    }

    /**
     * 重置支付状态及定时器
     */
    private void resetAction() {

        // The timeout message is removed only while the paying dialog is shown, because only then
        // was it posted.
        if (isShowPayDialog()) {
            handler.removeMessages(MESSAGE_PAYING);
        }
        isShowPayDialog = false;
        dismissProgress();
        cancelTimer();
        if (qrCodeView != null) {
            qrCodeView.cancelTimer();
        }
    }

    /**
     * 重置所有定时
     */
    public void cancelAllTimer() {
        // Stops the same timers as resetAction, but keeps the paying dialog and its timeout
        // pending.
        cancelTimer();
        if (qrCodeView != null) {
            qrCodeView.cancelTimer();
        }
    }

    /**
     * 定时任务
     */
    private class Task extends TimerTask {
        @Override
        public void run() {
            SPThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(qrCodeView.getCodeStr()) && SPDeviceUtil.isNetworkAvailable()) {
                        //记录查询二维码状态开始时间
                        payStatusQueryStarTime = System.currentTimeMillis();
                        SPPayCodeRequestHelper.payCodeStateQuery(qrCodeView.getCodeStr(), SPPaymentCodeActivity.this);
                    }
                }
            });
        }
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        // Both branches end the same way: fresh objects, a 3000 ms delay and a 3000 ms period.
        // Started at t=0, queries go out at about 3, 6 and 9 seconds.
        if (timer != null) {
            timer.cancel();
            timer = null;
            task.cancel();
            task = null;
            initTimer();
            timer.schedule(task, 3 * 1000, 3 * 1000);
        } else {
            initTimer();
            timer.schedule(task, 3 * 1000, 3 * 1000);
        }
    }

    /**
     * 取消定时
     */
    public void cancelTimer() {
        // Nulls both fields, so a second call does nothing and startTimer takes its fresh-start
        // branch.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 关闭PopupWindow
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void closeZoomView() {
    }

    /**
     * 获取更多按钮
     *
     * @return
     */
    public ImageView getImgMore() {
        return imgMore;
    }

    /**
     * 获取地理位置信息
     *
     * @return
     */
    public String getCoordinate() {
        return coordinate;
    }

    /**
     * 获取二维码页面展示支付工具信息
     *
     * @return
     */
    public SPPayCard getCardInfo() {
        // Falls back to storage when no payment-tool response has set the card in this instance.
        if (cardInfo == null) {
            cardInfo = SPStorageUtil.getPayCard(this);
        }
        return cardInfo;
    }

    /**
     * 获取支持支付列表
     *
     * @return
     */
    public ArrayList<SPPayCard> getCardList() {
        // Loads from storage when the list is null or empty, such as before the payment-tool query
        // returns.
        if (mCardList == null || mCardList.size() <= 0) {
            mCardList = (ArrayList<SPPayCard>) SPStorageUtil.getPayCardList(this);
        }
        return mCardList;
    }

    private boolean isShowPayDialog() {
        return isShowPayDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page-out statistic uses the name of whichever view was last shown.
        SPAnalyUtils.addPaycodePageOut(this, System.currentTimeMillis(), pageName);
        SPLog.d("PAY_CODE_TAG", "onDestroy");
        // Pending messages are removed so no dialog or timeout runs after the activity is
        // destroyed; MESSAGE_PAYING is removed only when a code view exists.
        handler.removeMessages(MESSAGE_DIALOG);
        cancelTimer();
        if (qrCodeView != null) {
            qrCodeView.recycleBitmap();
            handler.removeMessages(MESSAGE_PAYING);
            qrCodeView.cancelTimer();
        }
    }


    @Override
    protected void onResume() {
        // isActive is false on the first resume and after the app went to the background, so the
        // code is redrawn from storage. The first time, qrCodeView is still null and nothing is
        // redrawn.
        if (!isActive) {
            isActive = true;
            if (qrCodeView != null) {
                qrCodeView.creatCodeAction(SPStorageUtil.getPayCodeInfo(this));
            }
            SPLog.d("PAY_CODE_TAG", "程序从后台唤醒");
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Timers stop only when the whole app leaves the foreground; opening another screen of the
        // app keeps polling.
        if (!isAppOnForeground()) {
            //app 进入后台
            //全局变量 只有在程序切换到后台
            isActive = false;
            cancelAllTimer();
            SPLog.d("PAY_CODE_TAG", "程序进入后台");
        }
        super.onStop();
    }



    /**
     * 判断程序是否在前台运行
     *
     * @return
     */
    public boolean isAppOnForeground() {
        // Looks for a process named like the package with IMPORTANCE_FOREGROUND. A null process
        // list returns false, and onStop treats that as going to the background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private void openErrorDialog() {
        // Confirming this dialog finishes the activity, so a failed enable leaves the screen.
        alert(getResources().getString(R.string.wifipay_pwd_crypto_error), getResources().getString(R.string.wifipay_btn_confirm), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                finish();
            }
        });
    }

    private void openFailDialog(String error) {
        // Posts MESSAGE_DIALOG after 500 ms with the text in msg.obj; the handler shows the
        // dialog, and confirming it redraws the code.
        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_DIALOG;
        msg.obj = error;
        handler.sendMessageDelayed(msg, 500);
    }

}
