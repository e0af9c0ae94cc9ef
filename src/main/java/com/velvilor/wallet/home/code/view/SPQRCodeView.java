/*
 * Shows one payment code as both a QR image and a CODE_128 barcode, and lets the user change the
 * paying card. Building the view inflates the layout, binds the current card and starts the host
 * activity's timer. creatCodeAction picks a usable code from a batch on a pool thread and renders
 * both bitmaps. It then posts mRunnable to the handler, which shows the images, restarts the
 * timers and reports the shown code. Replies are routed by the "BATCH_CODE" and "SHOW_CODE" tags,
 * and a 60-second Timer rotates to the next stored code or fetches a new batch.
 */
package com.velvilor.wallet.home.code.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.home.code.activity.SPPaymentCodeActivity;
import com.velvilor.wallet.home.code.bean.SPNewResponseCode;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.manager.SPPayCodeHelper;
import com.velvilor.wallet.home.code.manager.SPPayCodeRequestHelper;
import com.velvilor.wallet.home.code.response.SPBatchPayCodeResp;
import com.velvilor.wallet.home.code.response.SPPayCodeShowResp;
import com.velvilor.wallet.home.code.source.SPBarcodeFormat;
import com.velvilor.wallet.home.code.source.SPCodeUtils;
import com.velvilor.wallet.home.code.util.SPStorageUtil;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.Timer;
import java.util.TimerTask;

public class SPQRCodeView extends LinearLayout implements SPInitView, View.OnClickListener, SPRequestCallBack {
    private TextView tvPayMethodName, tvPayMethodContent;
    private ImageView imgPayMethodIcon;
    /**
     * qrBitmap and baritmap are written on a pool thread in hasCodeAction and read in mRunnable;
     * recycleBitmap releases both.
     */
    private Bitmap qrBitmap, baritmap;
    private ImageView imgBarCode, imgQrCode;
    private SPPaymentCodeActivity activity;
    private RelativeLayout rlPayMethod;
    private Context context;
    /**
     * timer and task are always replaced as a pair through initTimer, because a cancelled Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private Task task;
    /**
     * Bound to the Looper of the thread that constructs the view; mRunnable and the delayed login
     * alerts run there.
     */
    private Handler handler = new Handler();
    private int barCodeWidth;
    /**
     * The code currently shown, set on a pool thread; the QR and barcode clicks and the SHOW_CODE
     * report all use it, and it is null until the first code is chosen.
     */
    private String codeStr;
    private String balance;
    private String pageName;
    /**
     * showCodeStarTime and showCodeEndTime bracket the SHOW_CODE request for the addShowCode
     * report.
     */
    private long showCodeStarTime;
    private long showCodeEndTime;
    /**
     * The batch most recently passed to creatCodeAction; mRunnable reads its batch number.
     */
    private SPBatchPayCodeResp batchPayCodeResp;
    private SPPayCard cardInfo;

    /**
     * Only this constructor sets balance; the other two leave it null, and it is passed on to card
     * selection.
     */
    public SPQRCodeView(Context context, String balance) {
        super(context);
        this.balance = balance;
        init();
    }

    public SPQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPQRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        // Order matters: initData and initListener both use the views that initView finds.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        pageName = "paycodePage";
        // The host context must be an SPPaymentCodeActivity, or this cast throws
        // ClassCastException.
        activity = (SPPaymentCodeActivity) getContext();
        context = getContext();

        LayoutInflater.from(context).inflate(R.layout.wifipay_view_qrcode, this);
        imgBarCode = (ImageView) findViewById(R.id.wifipay_payment_bar_code);

        imgQrCode = (ImageView) findViewById(R.id.wifipay_payment_qrcode);

        imgPayMethodIcon = (ImageView) findViewById(R.id.wifipay_payment_method_icon);
        rlPayMethod = (RelativeLayout) findViewById(R.id.wifipay_payment_method_rl);

        tvPayMethodName = (TextView) findViewById(R.id.wifipay_payment_method_name);
        tvPayMethodContent = (TextView) findViewById(R.id.wifipay_payment_method_content);
    }

    @Override
    public void initData() {
        barCodeWidth = SPDisplayUtil.getScreenWidth();
        // While this.cardInfo is still null the card is taken as is, and false means only the
        // header is filled, with no code generated yet.
        upDatePayMethodView(activity.getCardInfo(), false);
        initTimer();
        activity.startTimer();
    }

    /**
     * 初始化定时器
     */
    private void initTimer() {
        timer = new Timer();
        task = new Task();
    }

    @Override
    public void initListener() {
        imgBarCode.setOnClickListener(this);
        imgQrCode.setOnClickListener(this);
        rlPayMethod.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Both code clicks pass the current codeStr, which is null if no code has been shown.
        if (v == imgQrCode) {
            SPAnalyUtils.addQrClick(activity);
            SPPayCodeHelper.toQRCode(context, codeStr);
        } else if (v == imgBarCode) {
            SPAnalyUtils.addBarClick(activity);
            SPPayCodeHelper.toBarCode(context, codeStr);
        } else if (v == rlPayMethod) {
            SPPayCodeHelper.moveToSelectPayment(context, activity.getCardList(), cardInfo, balance);
        }
    }

    @Override
    public void onSuccess(Object object, Object tag) {
        if ("BATCH_CODE".equals(tag)) {
            getCodeCallBack((SPBatchPayCodeResp) object);
        } else if ("SHOW_CODE".equals(tag)) {
            showPayCodeCallBack((SPPayCodeShowResp) object);
        }
    }

    @Override
    public boolean onError(SPError error, Object tag) {
        if ("BATCH_CODE".equals(tag)) {
            getCodeErrorCallBack(error, tag);
            return true;
        }
        if ("SHOW_CODE".equals(tag)) {
            showPayCodeErrorCallBack(error);
            return true;
        }
        return false;
    }

    /**
     * 获取付款码批量接口返回处理
     */
    private void getCodeCallBack(SPBatchPayCodeResp resp) {
        if (resp.isSuccessful()) {
            // A non-empty batch is stored before rendering, so timer ticks and hasCodeAction read
            // the remaining codes from storage; an unsuccessful reply changes nothing.
            if (resp.getPayCodes() != null && resp.getPayCodes().size() > 0) {
                SPPayCodeHelper.saveQRCode(getContext(), resp);
                creatCodeAction(resp);
            } else {
                activity.createTipsView("CODE_STYLE_NETWORK_NONE");
            }
        }
    }

    /**
     * 获取付款码批量接口返回-失败处理
     */
    private void getCodeErrorCallBack(final SPError error, Object object) {
        if ("BATCH_CODE".equals(object)) {
            // Login expiry stops both timers, shows the tips view, then posts an alert with a
            // "去登录" button 500 ms later through the handler.
            if (SPNewResponseCode.LOGIN_EXPIRED.getCode().equals(error.getCode())) {
                activity.cancelTimer();
                cancelTimer();
                activity.createTipsView("CODE_STYLE_NETWORK_NONE");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.alert(null, error.getMessage(), "去登录", new SPAlertDialog.onPositiveListener() {
                            @Override
                            public void onPositive() {

                            }
                        }, null, null, false);
                    }
                }, 500);

            } else {
                // Any other batch error stops both timers and shows the same tips view without an
                // alert.
                activity.cancelTimer();
                cancelTimer();
                activity.createTipsView("CODE_STYLE_NETWORK_NONE");
            }
        }

    }

    /**
     * 显示付款码处理
     */
    private void showPayCodeCallBack(SPPayCodeShowResp resp) {
        // The end time is taken first, so the reported span covers the round trip started in
        // mRunnable.
        showCodeEndTime = System.currentTimeMillis();
        String responseMsg = "";

        if (resp.isSuccessful()) {
            // A successful reply whose status is not "VALID" makes pullPayCode drop the stored
            // batch and fetch a new one.
            if (!"VALID".equals(resp.getPayCodeStatus())) {
                pullPayCode();
            }
            responseMsg = resp.resultMessage;
        }
        SPAnalyUtils.addShowCode(activity, showCodeStarTime, responseMsg, showCodeEndTime);
    }

    /**
     * 显示付款码失败处理
     */
    private void showPayCodeErrorCallBack(final SPError error) {
        showCodeEndTime = System.currentTimeMillis();
        String responseMsg;
        // Both branches report the error message; only login expiry shows the tips view and the
        // delayed alert, and neither branch stops the timers.
        if (SPNewResponseCode.LOGIN_EXPIRED.getCode().equals(error.getCode())) {
            responseMsg = error.getMessage();
            activity.createTipsView("CODE_STYLE_NETWORK_NONE");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.alert(null, error.getMessage(), "去登录", new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {

                        }
                    }, null, null, false);
                }
            }, 500);
        } else {
            responseMsg = error.getMessage();
        }
        SPAnalyUtils.addShowCode(activity, showCodeStarTime, responseMsg, showCodeEndTime);
    }

    /**
     * Called from refreshView, getCodeCallBack and each timer tick; code selection and bitmap
     * creation run off the calling thread.
     */
    public void creatCodeAction(final SPBatchPayCodeResp resp) {
        // Stored before the pool task starts, so mRunnable can read the batch number.
        this.batchPayCodeResp = resp;
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (resp != null) {
                    // getValidCode picks a code from the batch for the current card; null or empty
                    // means none is usable.
                    codeStr = SPPayCodeHelper.getValidCode(context, resp, cardInfo);
                    if (!TextUtils.isEmpty(codeStr)) {
                        hasCodeAction();
                    } else {
                        SPLog.d("PAY_CODE_TAG", "没有有效码，去拉取codeStr=====" + codeStr);
                        activity.createTipsView("CODE_STYLE_NETWORK_NONE");
                        // This asks the host activity to fetch, not this view's own pullPayCode.
                        activity.pullPayCode();
                    }

                } else {
                    // A null batch, such as nothing stored when refreshView reads storage, stops
                    // both timers and hands over to noneCodeAction.
                    activity.cancelTimer();
                    cancelTimer();
                    SPPayCodeHelper.noneCodeAction(context);
                }
            }
        });
    }

    private void hasCodeAction() {
        SPLog.d("PAY_CODE_TAG", "取的付款码codeStr=====" + codeStr);
        // A stored list that is non-null but empty means the code just taken was the last one, so
        // a new batch is requested early; the activity is its callback, so that reply does not
        // reach onSuccess here.
        if (SPStorageUtil.getPayCodeInfo(context).getPayCodes() != null
                && SPStorageUtil.getPayCodeInfo(context).getPayCodes().size() <= 0) {
            SPLog.d("PAY_CODE_TAG", "展示最后一张付款码，去拉取codeStr=====" + codeStr);
            SPPayCodeRequestHelper.getBatchPayCode(activity, activity.getCoordinate(), activity);
        }

        // The QR image is 138 dp square and the barcode spans the full screen width by 95 dp; only
        // the ImageView updates go through the handler.
        qrBitmap = SPCodeUtils.createQRCode(codeStr, SPDisplayUtil.dip2px(138));
        baritmap = SPCodeUtils.createBarCode(codeStr, SPBarcodeFormat.CODE_128, barCodeWidth, SPDisplayUtil.dip2px(95), null, false);

        handler.post(mRunnable);
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            imgQrCode.setImageBitmap(qrBitmap);
            imgBarCode.setImageBitmap(baritmap);

            // Restarting the timer here gives each newly shown code a full 60 seconds before the
            // next tick.
            startTimer();
            activity.startTimer();

            // Without a network the code is still shown but no SHOW_CODE request or timing is
            // made.
            if (SPDeviceUtil.isNetworkAvailable()) {
                SPLog.d("PAY_CODE_TAG", "此次获取的码codeStr=====" + codeStr);
                showCodeStarTime = System.currentTimeMillis();
                // This view is the callback, so the reply comes back through onSuccess or onError.
                SPPayCodeRequestHelper.showPayCode(batchPayCodeResp.getBatchNo(), activity.getCoordinate(), codeStr, SPQRCodeView.this);

            }

        }
    };

    /**
     * 拉取batch code接口
     */
    private void pullPayCode() {
        // The stored batch is cleared and both timers stopped; they start again only when
        // mRunnable shows a new code.
        SPStorageUtil.savePayCodeInfo(context, null);
        cancelTimer();
        activity.cancelTimer();
        if (SPDeviceUtil.isNetworkAvailable()) {
            // With this view as callback, the reply reaches getCodeCallBack through the BATCH_CODE
            // tag.
            SPPayCodeRequestHelper.getBatchPayCode(activity, activity.getCoordinate(), SPQRCodeView.this);
        } else {
            activity.createTipsView("CODE_STYLE_NETWORK_NONE");
        }

    }

    /**
     * 拉取付款码codestr， 定时器每一分钟轮执行一次获取可用付款码的操作
     */
    private class Task extends TimerTask {
        /**
         * Runs on the Timer's own thread at each tick: it shows the next stored code if a valid
         * one exists, otherwise it fetches a new batch.
         */
        @Override
        public void run() {
            if (SPPayCodeHelper.isExistValidCode(context)) {
                creatCodeAction(SPStorageUtil.getPayCodeInfo(context));
            } else {
                pullPayCode();
            }
        }

    }

    /**
     * Both branches end with a fresh timer and task, first run after 60000 ms and then every 60000
     * ms; cancelling the old timer drops its pending runs.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();// 将原任务从队列中移除
            timer = null;// 重新来产生
            task.cancel();
            task = null;
            initTimer();
            timer.schedule(task, 60 * 1000, 60 * 1000);
        } else {
            initTimer();
            timer.schedule(task, 60 * 1000, 60 * 1000);
        }
    }


    public void cancelTimer() {
        // Removing mRunnable stops an already posted display from restarting the timers after
        // cancellation; repeated calls are harmless because of the null checks.
        handler.removeCallbacks(mRunnable);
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
     * A null card stops everything and shows the tips view. After the first card, a new card
     * replaces it only when the card number changes: old "1234" and new null refresh, old "1234"
     * and new "1234" do not, and two null numbers keep the old card.
     */
    public void upDatePayMethodView(SPPayCard cardInfo, boolean isNeedCreat) {
        if (cardInfo != null) {
            if (this.cardInfo == null) {
                this.cardInfo = cardInfo;
                refreshView(cardInfo, isNeedCreat);
            } else {
                String oldCardNo = null;
                if (!"BALANCE".equals(cardInfo.paymentType)) {
                    oldCardNo = "CONVENIENCE";
                } else {
                    oldCardNo = "BALANCE";
                }

                // Logged on every update after the first, whether or not the card is then
                // replaced; the label comes from the new card's payment type.
                SPAnalyUtils.addPayToolChange(activity, oldCardNo, cardInfo.agreementNo);

                if (this.cardInfo.cardNo == null && cardInfo.cardNo != null) {
                    this.cardInfo = cardInfo;
                    refreshView(cardInfo, isNeedCreat);
                } else if (this.cardInfo.cardNo != null && (cardInfo.cardNo == null || !cardInfo.cardNo.equals(this.cardInfo.cardNo))) {
                    this.cardInfo = cardInfo;
                    refreshView(cardInfo, isNeedCreat);

                }
            }
        } else {
            cancelTimer();
            activity.cancelTimer();
            activity.createTipsView("CODE_STYLE_NETWORK_NONE");
        }

    }

    private void refreshView(SPPayCard cardInfo, boolean isNeedCreat) {
        // True regenerates the shown code from the stored batch for the new card; false only
        // updates the header.
        if (isNeedCreat) {
            SPBatchPayCodeResp batchPayCodeResp = SPStorageUtil.getPayCodeInfo(context);
            creatCodeAction(batchPayCodeResp);
        }
        String logo = "";
        // Balance uses a fixed icon and text; a card loads a logo URL built from its lower-cased
        // bank code, and with no bank code the empty URL leaves the default bank logo.
        if ("BALANCE".equals(cardInfo.paymentType)) {
            logo = "";
            imgPayMethodIcon.setImageResource(R.drawable.wifipay_select_card_change);
            tvPayMethodName.setText(context.getResources().getString(R.string.wifipay_home_header_content_remain));
        } else {
            if (!TextUtils.isEmpty(cardInfo.bankCode)) {
                logo = "http://bankinfo.example/bank_pic/" + cardInfo.bankCode.toLowerCase() + "/log/log.png";
            } else {
                logo = "";
            }
            SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(logo, imgPayMethodIcon, R.drawable.wifipay_banklogo_default, 0);
            tvPayMethodName.setText(cardInfo.getName(""));
        }
    }

    public String getCodeStr() {
        return codeStr;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Each bitmap is recycled once and nulled, so repeated calls do nothing; the next
     * hasCodeAction builds new ones.
     */
    public void recycleBitmap() {
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
        if (baritmap != null) {
            baritmap.recycle();
            baritmap = null;
        }
    }
}
