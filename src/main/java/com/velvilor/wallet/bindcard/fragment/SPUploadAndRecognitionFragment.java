/*
 * Shows a bank-card photo and a recognized card number on one confirmation page, and lets the user
 * correct the number before it is checked against the card BIN service. onViewCreated reads every
 * argument once, decodes the Base64 photo and splits the number into segments, and setCardView
 * turns those segments into a row of editable boxes. A click on the next button joins the boxes,
 * checks that the result has 14 to 19 characters, and sends an asynchronous check-bin request. The
 * success handler forwards to the identity-check fragment with a bundle, and the failure handler
 * shows a dialog or an alert.
 */
package com.velvilor.wallet.bindcard.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPCryptoUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.request.SPCheckBinReq;
import com.velvilor.wallet.bindcard.respone.SPBindCardCheckBinResp;
import com.velvilor.wallet.bindcard.utils.SPBindCardEventDot;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Needs non-null arguments, and the host must be the base activity that provides title, alert and
 * fragment-switch helpers.
 */
public class SPUploadAndRecognitionFragment extends SPBaseFragment implements View.OnClickListener {
    private ImageView mBankCardImg;
    private LinearLayout mContainer;
    /**
     * Base64 text of the card photo, decoded by decodeImgSource.
     */
    private String mImgSource;
    private Button btn_next;
    /**
     * Holds the number boxes in the same order as they appear in the container, so joining them
     * rebuilds the number left to right; setCardView replaces the list and onClick reads it.
     */
    private ArrayList<EditText> editTexts;
    /**
     * Holds the joined digits from the last click that passed the length checks;
     * handleCheckCardBinSuccess reads it again for "bank_number".
     */
    private StringBuffer nums;
    private String bindCardType;//是否从绑卡设计进入
    private String mBindCardSource;  //收银台支付传来的绑卡来源
    private BindCardParams bindCardParams;
    private String certNo;
    private String trueName;
    /**
     * Recognized card number, with segments separated by single spaces.
     */
    private String mCardNum;
    private boolean isFromH5;
    private String h5CallBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the secure-window flag on the host activity's window, which otherwise blocks
        // screenshots of the window.
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onResume() {
        super.onResume();
        SPLog.d("DEPOSIT_TAG", "UploadAndRecognitionFragment oncreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return setContentView(R.layout.wifipay_activity_upload_recognition);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every argument is read here and nowhere else, except that the success handler copies the
        // whole argument bundle again; clickNextEvent and checkCardBin call methods on
        // bindCardParams directly, so the caller must supply it.
        bindCardType = getArguments().getString("bindCardType");
        mBindCardSource = getArguments().getString("mBindCardSource");
        bindCardParams = (BindCardParams) getArguments().getSerializable("bindcardParams");
        certNo = getArguments().getString("certNo");
        trueName = getArguments().getString("trueName");
        isFromH5 = getArguments().getBoolean("isFromH5");
        h5CallBack = getArguments().getString("h5CallBack");
        mImgSource = getArguments().getString("imgSource");
        mCardNum = getArguments().getString("bankCardNum");

        btn_next = (Button) view.findViewById(R.id.wifipay_confirm_btn_next);
        SPThemeHelper.setButtonBackGround(btn_next);
        SPThemeHelper.setButtonTextColor(btn_next);
        mContainer = (LinearLayout) view.findViewById(R.id.ll_cardNum_container);
        mBankCardImg = (ImageView) view.findViewById(R.id.wifipay_show_photo_front);
        btn_next.setOnClickListener(this);

        // A null result leaves the ImageView with whatever the layout gives it.
        Bitmap sourceBitmap = decodeImgSource(mImgSource);
        if (sourceBitmap != null) {
            mBankCardImg.setImageBitmap(sourceBitmap);
        }
        // A null segment list, for an empty or all-space number, makes setCardView add one empty
        // box for manual entry.
        setCardView(spliteCardNum(mCardNum), mContainer);
        String title = getBaseActivity().getString(R.string.wifipay_confirm);
        getBaseActivity().setTitleContent(title);
        getBaseActivity().setTitleRightVisibility(View.GONE);
    }

    /**
     * 按空格拆分银行卡号，过短的末段并入前一段
     */
    private ArrayList<String> spliteCardNum(String cardNum) {
        // Stays null for empty input, and also when the split yields no parts. For example, "
        // ".split(" ") returns an empty array because String.split drops trailing empty strings.
        ArrayList<String> mSpliteList = null;
        if (!TextUtils.isEmpty(cardNum)) {
            String[] temp = cardNum.split(" ");
            int len = temp.length;
            if (len > 0) {
                mSpliteList = new ArrayList<>();
                Collections.addAll(mSpliteList, temp);
            }
        }
        if (mSpliteList == null) {
            return null;
        }
        // A last segment of one or two characters is appended to the segment before it, so "1111
        // 2222 3333 4444 55" becomes four boxes, the last holding "444455". A single short segment
        // such as "12" stays as it is, because the list must have more than one element.
        String str = mSpliteList.get(mSpliteList.size() - 1);
        if (str.length() <= 2 && mSpliteList.size() > 1) {
            mSpliteList.remove(mSpliteList.size() - 1);
            mSpliteList.set(mSpliteList.size() - 1, mSpliteList.get(mSpliteList.size() - 1) + str);
        }

        return mSpliteList;
    }

    /**
     * 设置银行卡样式
     */
    private void setCardView(ArrayList<String> mSpliteList, LinearLayout container) {
        // Starts a fresh list on each call, but views already in the container are not removed
        // here, so calling this twice would add a second row of boxes.
        editTexts = new ArrayList<>();
        if (mSpliteList == null) {
            EditText mCard_et_number = new EditText(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                    .MATCH_PARENT);
            // A weight of 1.0 with MATCH_PARENT gives every box an equal share of the row width.
            param.weight = 1.0f;
            param.gravity = Gravity.CENTER;
            mCard_et_number.setTextColor(getResources().getColor(R.color.wifipay_list_primary_text_color_normal));
            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable to remove the underline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCard_et_number.setBackground(null);
            } else {
                mCard_et_number.setBackgroundDrawable(null);
            }
            mCard_et_number.setGravity(Gravity.CENTER);
            mCard_et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
            mCard_et_number.setMaxLines(1);
            mCard_et_number.getPaint().setFakeBoldText(true);
            container.addView(mCard_et_number, param);
            editTexts.add(mCard_et_number);
        } else {
            for (int i = 0; i < mSpliteList.size(); i++) {
                //银行卡
                EditText mCard_et_number = new EditText(getActivity());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                        .MATCH_PARENT);
                param.weight = 1.0f;
                param.gravity = Gravity.CENTER;
                // Empty parts, which a double space in the number produces, stay as empty boxes
                // without text.
                if (!TextUtils.isEmpty(mSpliteList.get(i).toString())) {
                    mCard_et_number.setText(mSpliteList.get(i).toString());

                }
                mCard_et_number.setTextColor(getResources().getColor(R.color.wifipay_list_primary_text_color_normal));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mCard_et_number.setBackground(null);
                } else {
                    mCard_et_number.setBackgroundDrawable(null);
                }
                mCard_et_number.setGravity(Gravity.CENTER);
                mCard_et_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                mCard_et_number.setMaxLines(1);
                mCard_et_number.getPaint().setFakeBoldText(true);


                TextView textView = new TextView(getActivity());
                // A divider one pixel wide and full height follows every box, including the last
                // one.
                LinearLayout.LayoutParams vi_param = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setBackgroundColor(getResources().getColor(R.color.wifipay_line_dbdbdb));
                container.addView(mCard_et_number, param);
                container.addView(textView, vi_param);
                editTexts.add(mCard_et_number);
            }
        }
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.wifipay_confirm_btn_next:
                // A null list from checkCardNums counts as too short, so no request is sent. Three
                // boxes holding "1111", "2222" and "3333" join to 12 characters and also get the
                // too-short toast.
                nums = checkCardNums(editTexts);
                if (nums == null || nums.toString().trim().length() < 14) {
                    Toast.makeText(getBaseActivity(), R.string.wifipay_cardnumber_toshort, Toast.LENGTH_LONG).show();
                    return;
                }
                if (nums != null && nums.toString().trim().length() > 19) {
                    Toast.makeText(getBaseActivity(), SPResourcesUtil.getString(R.string.wifipay_cardnumber_tolong), Toast.LENGTH_LONG).show();
                    return;
                }
                // The request is only sent here; clickNextEvent reports the step at once, before
                // any response comes back.
                checkCardBin(nums.toString().trim());
                clickNextEvent();
                break;
            default:
                break;
        }

    }

    /**
     * 下一步埋点
     */
    private void clickNextEvent() {
        // The source string combines the token app id, the bind-card scene, the fixed string
        // "1.0.16" and the merchant id; the event is tagged with the host activity's simple class
        // name.
        String sourceStr = SPBindCardEventDot.getBindCardSource(SPHostAppInfoHelper.getTokenAppId(),
                bindCardParams.getBindCardScene(), "1.0.16", bindCardParams.getMerchantId());
        String name = getActivity().getClass().getSimpleName();
        SPBindCardEventDot.ocrNextStep(getBaseActivity(), name, sourceStr);
    }


    /**
     * Each box is trimmed before it is appended, so outer spaces are dropped but spaces inside a
     * box are kept and count toward the length limits. An empty list or a null list returns null
     * rather than an empty buffer.
     */
    private StringBuffer checkCardNums(ArrayList<EditText> editTexts) {
        StringBuffer result = null;
        if (editTexts != null && editTexts.size() > 0) {
            result = new StringBuffer();
            for (int i = 0; i < editTexts.size(); i++) {
                result.append(editTexts.get(i).getText().toString().trim());
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 验证是否可绑卡，获取到卡的bin信息
     */
    private void checkCardBin(String cardNo) {
        // The progress indicator is dismissed only by the two handle methods, so every path that
        // reaches them closes it.
        showProgress();
        SPCheckBinReq checkBinReq = new SPCheckBinReq();
        checkBinReq.addParam("cardNo", cardNo);
        // The bizCode value comes from bindCardParams as given, not from checkBizCode.
        checkBinReq.addParam("bizCode", bindCardParams.getBizCode());
        checkBinReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPBindCardCheckBinResp>() {
            @Override
            public void onSuccess(SPBindCardCheckBinResp response, Object extra) {
                handleCheckCardBinSuccess(response);
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // Codes in the general network-error list are not passed on here, and the callback
                // returns false for them. Every other code goes to handleCheckCardBinFail and the
                // callback returns true.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                } else {
                    handleCheckCardBinFail(error);
                    return true;
                }
            }
        });
    }

    /**
     * 根据绑卡来源确定biz_code参数
     */
    private String checkBizCode() {
        String bizCode;
        if (bindCardParams != null && !TextUtils.isEmpty(bindCardParams.getBizCode())) {
            bizCode = bindCardParams.getBizCode();
        } else if (TextUtils.equals(bindCardType, "new_bindcard_type")) {
            if (TextUtils.isEmpty(mBindCardSource)) {
                bizCode = "DEFAULT_PAY";
            } else if (TextUtils.equals(mBindCardSource, SPCashierType.CALLAPPPAY.getType()) || TextUtils.equals(mBindCardSource, SPCashierType
                    .NEWCARDPAY.getType())) {
                bizCode = "DEFAULT_PAY";
            } else if (TextUtils.equals(mBindCardSource, SPCashierType.NEWDEPOSITPAY.getType())) {
                bizCode = SPCashierType.DEPOSIT.getType().toLowerCase();
            } else if (TextUtils.equals(mBindCardSource, SPCashierType.NEWTRANSFERPAY.getType())) {
                bizCode = SPCashierType.TRANSFER.getType().toLowerCase();
            } else {
                bizCode = "DEFAULT_PAY";
            }
        } else if (TextUtils.isEmpty(mBindCardSource)) {
            bizCode = "DEFAULT_PAY";
        } else if (TextUtils.equals(mBindCardSource, SPCashierType.CALLAPPPAY.getType())) {
            bizCode = "DEFAULT_PAY";
        } else if (TextUtils.equals(mBindCardSource, SPCashierType.DEPOSIT.getType())) {
            bizCode = SPCashierType.DEPOSIT.getType().toLowerCase();
        } else if (TextUtils.equals(mBindCardSource, SPCashierType.TRANSFER.getType())) {
            bizCode = SPCashierType.TRANSFER.getType().toLowerCase();
        } else if (TextUtils.equals(mBindCardSource, SPCashierType.WITHDRAW.getType())) {
            bizCode = SPCashierType.WITHDRAW.getType().toLowerCase();
        } else {
            bizCode = "sign";
        }
        return bizCode;
    }

    /**
     * 卡bin校验成功
     */

    public void handleCheckCardBinSuccess(SPBindCardCheckBinResp response) {
        // Dismisses progress before any checks, so the dialog closes even when no forward happens.
        dismissProgress();
        if (response != null) {
            // On the "new_bindcard_type" path, a card type of "CR" is always rejected. On the
            // other path, it is rejected only when the source is deposit, transfer or withdraw.
            if (TextUtils.equals(bindCardType, "new_bindcard_type")) {
                if ("CR".equals(response.resultObject.cardType)) {
                    //不支持信用卡绑卡
                    alert(getResources().getString(R.string.wifipay_bindcard_un_support));
                    return;
                }
                // Builds a fresh bundle holding only the action, the OCR marker and the bank
                // protocols, so none of the incoming arguments are carried forward.
                Bundle bundle = new Bundle();
                bundle.putSerializable("bindcard_action", bindCardType);
                bundle.putString("ocr_bindcard", "ocr");
                if (response.resultObject != null) {
                    bundle.putSerializable("user_protocol", (Serializable) response.resultObject.bankProtocols);
                }
                onSwitch(R.id.wifipay_fragment_identity_check, bundle);

            } else {
                if ("CR".equals(response.resultObject.cardType) &&
                        (SPCashierType.DEPOSIT.getType().equals(mBindCardSource) || SPCashierType.TRANSFER.getType().equals(mBindCardSource)
                                ||
                                SPCashierType.WITHDRAW.getType().equals(mBindCardSource))) {
                    //不支持信用卡绑卡
                    alert(getResources().getString(R.string.wifipay_bindcard_un_support));
                    return;
                }
                // Starts from a copy of all incoming arguments and then adds the confirmed number,
                // name, cert number, source, SMS flag and the whole response.
                Bundle bundle = new Bundle(getArguments());
                bundle.putString("bank_number", nums.toString().trim());
                bundle.putString("trueName", trueName);
                bundle.putString("cerNumber", certNo);
                bundle.putString("bindcardsource", mBindCardSource);
                bundle.putString("cardNeedSms", response.resultObject.needSendSms);
                bundle.putSerializable("cardbin", response);
                bundle.putString("ocr_bindcard", "ocr");
                // Bank protocols are added only when resultObject is present; the cast requires
                // the protocol collection to be Serializable.
                if (response != null && response.resultObject != null) {
                    bundle.putSerializable("user_protocol", (Serializable) response.resultObject.bankProtocols);
                }
                onSwitch(R.id.wifipay_fragment_identity_check, bundle);
            }

        }
    }

    /**
     * 卡bin校验失败
     */

    public boolean handleCheckCardBinFail(Object object) {
        dismissProgress();
        // Input that is null or not an SPError returns false without showing anything.
        if (object != null && object instanceof SPError) {
            SPError error = (SPError) object;
            String errorMessage = error.getMessage();
            // For card-number and not-supported errors, the message can carry "message|url".
            // The text before the first "|" is shown, and the rest is opened from the dialog's
            // resolve button. Without a "|" nothing is shown, and the error still counts as
            // handled.
            if (SPResponseCode.CARDNO_ERROR.getCode().equals(error.getCode()) || SPResponseCode.NOT_SUPPORT_BIND_HPS.getCode().equals(error
                    .getCode())) {
                if (errorMessage.contains("|")) {
                    // For "Bad card|x", index is 8, so "Bad card" is shown and "x" becomes the
                    // URL. Text after a second "|" stays part of the URL.
                    int index = errorMessage.indexOf("|");
                    String url = errorMessage.substring(index + 1, errorMessage.length());
                    String showMessage = errorMessage.substring(0, index);
                    bindCardErrorResolvent(showMessage, url);
                }
                return true;
            } else {
                // Every other error code is shown through the activity's plain alert and reported
                // as not handled.
                getBaseActivity().alert(error.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * The positive button opens the URL through toWebView; the second button has no listener
     * attached.
     */
    private void bindCardErrorResolvent(String des, final String url) {
        alert(null, des, SPResourcesUtil.getString(R.string.wifipay_alert_btn_resolvent), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                toWebView(url);
            }
        }, SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), null);
    }

    /**
     * Opens the URL in the local browser, with the base activity as the launching context.
     */
    private void toWebView(String url) {
        SPWebUtil.startLocalBrowser(getBaseActivity(), url);

    }

    /**
     * 将Base64字符串转换成图片
     *
     * @param string Base64编码的图片数据
     */
    private Bitmap decodeImgSource(String string) {
        Bitmap bitmap = null;
        if (string != null) {
            // A decode result of length zero is skipped. BitmapFactory.decodeByteArray returns
            // null when the bytes are not a decodable image, so callers must still check for null.
            byte[] bb = SPCryptoUtil.base64Decode(string);
            if (bb.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
            }
        }
        return bitmap;
    }

    /**
     * Goes back to the card-number fragment without arguments, then calls SPUtil.hideKeyset on the
     * base activity.
     */
    public void onBackClick() {
        onSwitch(R.id.wifipay_fragment_card_number, null);
        SPUtil.hideKeyset(getBaseActivity());

    }

}
