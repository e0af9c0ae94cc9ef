/*
 * Secure numeric keypad that collects a fixed-length PIN one digit at a time. Each digit is
 * encrypted through JNICrypto when it is pressed, and only the encrypted strings are kept in
 * mPwdBuffer. Attaching to a window runs init, which seeds JNICrypto with the length, gives each
 * digit key a fresh random factor, and lays out an optional hide bar above an SPKeyBoardTable that
 * calls back addPassword and deletePassword. When the buffer fills, the encrypted digits are
 * exchanged for a ticket, either by a network request or by the native library on a pool thread
 * whose result comes back through mHandler. getPassword returns that ticket rather than the
 * digits.
 */
package com.velvilor.wallet.framework.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPINetCall;
import com.velvilor.wallet.base.util.SPDisplayUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.request.SPSaveTmpPwdReq;
import com.velvilor.wallet.bizbase.response.SPSaveTmpPwdResp;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPEventConstants;
import com.velvilor.wallet.framework.utils.SPWeakHandler;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;
import com.zaltedex.crypto.JNICrypto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全密码键盘，密码长度可通过属性配置
 */
public class SPSafeKeyboard extends LinearLayout implements SPKeyBoardTable.onKeyClick {

    /**
     * Length used when the layout does not set the passwordLength attribute.
     */
    private static final int DEFAULT_PWD_LENGTH = 6;
    /**
     * Four rows of three columns give twelve cells, matching the twelve entries from
     * initRandomNumber: nine digits, an empty cell, 0 and delete.
     */
    private static final int ROW = 4;
    private static final int COLUMN = 3;

    private int mPwdLength = DEFAULT_PWD_LENGTH;

    private SPKeyBoardTable mKeyTable;
    private onPasswordChanged mListener;
    /**
     * Starts true because the view is visible once laid out; hide and show keep this flag in step
     * with the visibility.
     */
    private boolean mIsShowing = true;

    /**
     * Holds at most mPwdLength encrypted strings in input order, and is replaced on every init.
     */
    private ArrayList<String> mPwdBuffer; //每次启动键盘，刷新加密密钥，密码buffer

    /**
     * When true, the hide bar with its close button is not added above the keys.
     */
    private boolean mHidePassword;

    /**
     * Ticket from the last successful exchange; any delete clears it, so getPassword never returns
     * a ticket for digits that were edited.
     */
    private String mTicket;
    /**
     * Kept so that a new fill or detaching the view can cancel the request still in flight.
     */
    private SPINetCall mSaveTmpPwdReqCall; //保存临时密码换取ticket的网络请求

    public SPSafeKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SPSafeKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    public SPSafeKeyboard(Context context) {
        this(context, null);
    }

    /**
     * Reads the length and the hide flag from XML; the TypedArray is recycled once both are read.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SPSafeKeyboard,
                defStyle, 0);
        mPwdLength = a.getInt(R.styleable.SPSafeKeyboard_wifipay_passwordLength, DEFAULT_PWD_LENGTH);
        mHidePassword = a.getBoolean(R.styleable.SPSafeKeyboard_wifipay_hidePassword, false);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so re-attaching drops the buffer and rebuilds the keys with new
        // factors.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A gateway request that is still pending is cancelled when the view leaves the window.
        if (mSaveTmpPwdReqCall != null) {
            mSaveTmpPwdReqCall.cancel();
        }
    }

    /**
     * The native crypto is initialised first, with the PIN length and a Prod or Test mode from
     * SPWalletConfig, before random factors are requested and the views are rebuilt.
     */
    public void init() {
        mPwdBuffer = new ArrayList<String>(mPwdLength);
        JNICrypto.initCrypto(mPwdLength, SPWalletConfig.isProductionOrPre()?"Prod":"Test"); //初始化密钥因子和密码长度
        List<SPKeyInfo> randomKeyList = initRandomNumber();
        initView(getContext(), randomKeyList);
    }

    /**
     * 生成0-9数字键及各自对应的随机因子
     */
    private List<SPKeyInfo> initRandomNumber() {
        // Digits in keypad order, with 0 last so that it lands in the middle of the bottom row.
        int[] num = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
        List<SPKeyInfo> list = new ArrayList<SPKeyInfo>();
        // Ten factor strings, one for each digit.
        String[] randomArray = JNICrypto.createRandomArray(num.length); //为每次键盘刷新出新的密钥和随机因子

        // Covers indices 0 to 8, which are digits 1 to 9, and pairs each with randomArray[i + 1],
        // so the factor index equals the digit; for example, key 7 gets randomArray[7].
        for (int i = 0, ii = num.length - 1; i < ii; i++) {
            list.add(new SPKeyInfo("text", num[i], randomArray[i + 1]));
        }
        // An empty cell at bottom left, then 0 with randomArray[0], then delete, whose value is
        // its drawable id; together they fill the last row.
        list.add(new SPKeyInfo("empty", -1, "empty"));
        list.add(new SPKeyInfo("text", num[num.length - 1], randomArray[0]));
        list.add(new SPKeyInfo("btn", R.drawable.wifipay_password_keyboard_delete, "btn"));
        return list;
    }

    private View.OnClickListener mCloseClick = new View.OnClickListener() {
        @Override
        @AutoDataInstrumented
        public void onClick(View v) {
            SPAutoTrackApi.trackViewOnClick(v);
            hide();
        }
    };

    /**
     * 把DataTable数据初始化到View中去
     */
    private void initView(Context context, List<SPKeyInfo> randomKeyList) {
        // When a table exists from an earlier init, every child is removed, including the divider
        // and hide bar, so none of them is added twice.
        if (mKeyTable != null) {
            removeAllViews();
        }
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // One-pixel grey divider along the top edge.
        View dividerView = new View(context);
        dividerView.setBackgroundColor(0xFFC6C6C6);
        addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        if (!mHidePassword) {
            //关闭层
            LinearLayout hideLayout = new LinearLayout(context);
            hideLayout.setBackgroundResource(R.drawable.wifipay_virtual_keyboard_hide_bg);
            hideLayout.setGravity(Gravity.CENTER);
            int bgHeight = getResources().getDimensionPixelOffset(R.dimen.wifipay_xxh_space_98px);
            addView(hideLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bgHeight));

            ImageView hideBtn = new ImageView(context);
            hideBtn.setImageResource(R.drawable.wifipay_password_keyboard_hide);
            hideBtn.setScaleType(ImageView.ScaleType.CENTER);
            int paddingHor = getResources().getDimensionPixelOffset(R.dimen.wifipay_padding_20);
            hideBtn.setPadding(paddingHor, 0, paddingHor, 0);
            // The listener sits on the whole bar rather than the icon, so a tap anywhere on the
            // bar hides the keyboard.
            hideLayout.setOnClickListener(mCloseClick);
            LinearLayout.LayoutParams hideBtnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hideBtnLp.gravity = Gravity.CENTER_VERTICAL;
            hideLayout.addView(hideBtn, hideBtnLp);
        }

        mKeyTable = new SPKeyBoardTable(getContext(), ROW, COLUMN, randomKeyList);
        mKeyTable.setListener(this);
        // The key table is 37% of the display height; for example, 1920 px gives (int) 710.4 = 710
        // px.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (SPDisplayUtil.getDisplayHeight(getContext()) * 0.37f));
        addView(mKeyTable, lp);
    }

    public void setListener(onPasswordChanged l) {
        mListener = l;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * INVISIBLE keeps the keyboard's layout space reserved; calling hide when already hidden does
     * nothing.
     */
    public void hide() {
        if (isShowing()) {
            mIsShowing = false;
            setVisibility(INVISIBLE);
        }
    }

    public void show() {
        if (!isShowing()) {
            mIsShowing = true;
            setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the ticket, which is null until an exchange succeeds and again after any delete.
     */
    public String getPassword() {
        return mTicket;
    }

    /**
     * Receives a digit's value from the key table. Presses after the buffer is full are ignored.
     * The press that fills the buffer, such as the sixth of six, triggers addPassword, then
     * onCompletedAdd, then the ticket exchange.
     */
    @Override
    public void addPassword(String num) {
        // A digit press clears the table's delete-all flag, which saveTmpViaSo sets after each
        // attempt.
        if (mKeyTable.mDeleteAllTag) {
            mKeyTable.mDeleteAllTag = false;
        }

        if (mPwdBuffer.size() == mPwdLength) {
            return;
        }

        if (mPwdBuffer.size() < mPwdLength) {
            String encipherData = JNICrypto.inputEncrypt(num); //传入安全so的数据：加密的数字
            mPwdBuffer.add(encipherData);
            if (mListener != null) {
                mListener.addPassword();
            }
        }

        //密码填满后，请求ticket
        if (mPwdBuffer.size() == mPwdLength) {
            if (mListener != null) {
                mListener.onCompletedAdd();
            }
            //getTicket
            if (SPHostAppServiceProxy.getInstance().isTaiChiEnable("LX-16400")) { //走网关
                saveTmpViaGateway();
            } else { //不走网关
                saveTmpViaSo();
            }
        }
    }


    /**
     * Any delete invalidates the ticket. Each removed entry is passed to JNICrypto.deleteEncrypt,
     * and the listener is told only when something was actually removed.
     */
    @Override
    public void deletePassword(boolean deleteAll) {
        if (!TextUtils.isEmpty(mTicket)) {
            mTicket = null;
        }
        if (mPwdBuffer == null || mPwdBuffer.size() == 0) {
            return;
        }

        if (deleteAll) {
            for (String item : mPwdBuffer) {
                JNICrypto.deleteEncrypt(item); //删除加密数据
            }

            mPwdBuffer.clear();
        } else {
            // A single delete removes the most recently entered digit.
            JNICrypto.deleteEncrypt(mPwdBuffer.remove(mPwdBuffer.size() - 1));
        }
        if (mListener != null) {
            mListener.deletePassword(deleteAll);
        }
    }


    /**
     * The order of calls is addPassword for each digit, onCompletedAdd when the buffer is full,
     * then onCompleted with the exchange outcome; deletePassword follows each removal.
     */
    public interface onPasswordChanged {

        void addPassword();

        void deletePassword(boolean deleteAll);

        void onCompletedAdd();

        void onCompleted(boolean isOk, String resultCode, String resultMsg);
    }

    //在后台线程通过安全so生成ticket，结果交给mHandler处理
    private void saveTmpViaSo() {
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The native call returns a JSON string holding code, msg and data.ticket.
                String getTicketResultStr = JNICrypto.getTicket(mPwdBuffer.toArray(new String[0]), mPwdLength, true);
                Bundle data = new Bundle();
                CryptResult cryptResult = null;
                try {
                    JSONObject jsonObject = new JSONObject(getTicketResultStr);
                    cryptResult = new CryptResult();
                    if (jsonObject.has("code")) {
                        cryptResult.code = jsonObject.getString("code");
                    }
                    if (jsonObject.has("msg")) {
                        cryptResult.msg = jsonObject.getString("msg");
                    }
                    // A ticket is read only when the code is "000000" and a data object is
                    // present.
                    if ("000000".equals(cryptResult.code) && jsonObject.has("data")) {
                        cryptResult.data = new CryptResult.Data();
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if (dataObject.has("ticket")) {
                            cryptResult.data.ticket = dataObject.getString("ticket");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Because this runs in finally, a message is posted even when parsing fails.
                    // what 1 carries the ticket in a Bundle; what 0 carries the code and msg when
                    // the JSON parsed, and no Bundle when it did not.
                    Message msg = new Message();
                    if (cryptResult != null && "000000".equals(cryptResult.code)) {
                        msg.what = 1;
                        data.putString("ticket", cryptResult.data.ticket);
                        data.putString("resultCode", cryptResult.code);
                        data.putString("resultMsg", cryptResult.msg);
                        msg.obj = data;
                    } else if (cryptResult != null) {
                        data.putString("resultCode", cryptResult.code);
                        data.putString("resultMsg", cryptResult.msg);
                        msg.obj = data;
                        msg.what = 0;
                    } else {
                        msg.what = 0;
                    }
                    // Sets the table's delete-all flag after every attempt; the next digit press
                    // clears it.
                    mKeyTable.mDeleteAllTag = true;
                    mHandler.sendMessage(msg);
                }
            }
        });

        //超时处理
        mHandler.sendEmptyMessageDelayed(2, 1000 * 30);
    }

    //通过网关保存临时密码并换取ticket
    private void saveTmpViaGateway() {
        // Cancelling the earlier request means only the latest fill's response sets mTicket.
        if (mSaveTmpPwdReqCall != null) {
            mSaveTmpPwdReqCall.cancel();
        }

        // Only code "100000" carries data, read as a list of the form "key=value&key=value" from
        // which the "value" entry is taken. For example, "a=1&value=XYZ" gives "XYZ"; a pair with
        // a second "=" fails the length check and is skipped.
        String s = JNICrypto.getTicketParameters(mPwdBuffer.toArray(new String[0]), mPwdLength);
        SPLog.d("NET_TAG", "getTicket params from so received");

        String jsonCode = null;
        String jsonData = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("code")) {
                jsonCode = jsonObject.getString("code");
            }
            if ("100000".equals(jsonCode)) {
                jsonData = jsonObject.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String value = null;
        if (!TextUtils.isEmpty(jsonData)) {
            String[] arr = jsonData.split("&");
            for (String s1 : arr) {
                String[] arr1 = s1.split("=");
                if (arr1.length == 2 && "value".equals(arr1[0])) {
                    value = arr1[1];
                    break;
                }
            }
        }

        // Without a value, no request is sent; error 8001 is logged with the raw native string,
        // and the listener is told of the failure.
        if (TextUtils.isEmpty(value)) { //value值为空
            SPAnalyUtils.addErrorException(getContext(), SPEventConstants.COMMON_WALLET_ERROR, "8001", "resultCode = " + jsonCode + ",resultMsg=" + s);
            if (mListener != null) {
                mListener.onCompleted(false, jsonCode, s);
            }
        } else {
            mSaveTmpPwdReqCall = new SPSaveTmpPwdReq.Builder().value(value).build().buildNetCall();
            mSaveTmpPwdReqCall.sendAsync(new SPGenericNetCallback<SPSaveTmpPwdResp>() {
                @Override
                public void onSuccess(SPSaveTmpPwdResp resp, Object extra) {
                    // resultObject is taken as the ticket; an empty one is reported as a failure,
                    // in the same way as onError.
                    mTicket = resp.resultObject;
                    if (!TextUtils.isEmpty(mTicket)) {
                        if (mListener != null) {
                            mListener.onCompleted(true, "0", "Success");
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onCompleted(false, "0", "empty ticket");
                        }
                        SPAnalyUtils.addErrorException(getContext(), SPEventConstants.COMMON_WALLET_ERROR, "8001", "resultCode=0,resultMsg=empty ticket");
                    }
                }

                @Override
                public boolean onError(SPError error, Object extra) {
                    if (mListener != null) {
                        mListener.onCompleted(false, "0", "empty ticket");
                    }
                    SPAnalyUtils.addErrorException(getContext(), SPEventConstants.COMMON_WALLET_ERROR, "8001", "Gateway: resultCode = " + error.getCode() + ",resultMsg=" + error.getMessage());
                    // Delegates to the base callback so that its default error handling still
                    // runs.
                    return super.onError(error, extra);
                }
            });
        }
    }

    /**
     * Handles results from saveTmpViaSo: what 1 means success, 0 failure and 2 timeout. resultCode
     * and resultMsg are fields, so they hold their values between messages.
     */
    private SPWeakHandler mHandler = new SPWeakHandler(new Handler.Callback() {
        private String resultCode;
        private String resultMsg;

        @Override
        public boolean handleMessage(Message msg) {
            /**
             * 走到这里说明ticket生成超时，非生产环境直接抛出异常
             */
            if (msg.what == 2) {
                // A timeout throws outside production; in production it falls through and is
                // reported as a failure with an empty code and message.
                if (!SPWalletConfig.isProductionOrPre()) {
                    throw new IllegalArgumentException("devuser === get ticket timeout ===");
                }
            }

            // Cancels the pending timeout once any result is handled.
            mHandler.removeMessages(2);
            // A successful result counts only if the buffer is still full; if a digit was deleted
            // while the call ran, it is reported as a failure.
            if (msg.what == 1 && mPwdBuffer.size() == mPwdLength) {
                Bundle bundle = (Bundle) msg.obj;
                mTicket = bundle.getString("ticket");
                resultCode = bundle.getString("resultCode");
                resultMsg = bundle.getString("resultMsg");
                mListener.onCompleted(true, resultCode, resultMsg);
            } else {
                if (msg.obj != null) {
                    Bundle bundle = (Bundle) msg.obj;
                    resultCode = bundle.getString("resultCode");
                    resultMsg = bundle.getString("resultMsg");
                } else {
                    resultCode = "";
                    resultMsg = "";
                }
                mListener.onCompleted(false, resultCode, resultMsg);
                SPAnalyUtils.addErrorException(getContext(), SPEventConstants.COMMON_WALLET_ERROR, "8001", "so: ResultCode = " + resultCode + ",resultMsg=" + resultMsg);
            }
            // After each result, a visible keyboard gets new random factors through resetInit for
            // the next entry.
            if (isShowing()) {
                List<SPKeyInfo> list = initRandomNumber();
                mKeyTable.resetInit(list);
            }
            return true;
        }
    });

    @Keep
    public static class CryptResult {
        public String code;
        public String msg;
        public Data data;

        public static class Data {
            public String ticket;
        }
    }

}
