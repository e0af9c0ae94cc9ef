/*
 * Hosts the bank-card binding flow: it resolves a bind-card service instance from a numeric key,
 * reads its BindCardParams and stacks the flow's pages as fragments in fixed containers. The
 * system back key and the left title button share one handler that either asks to abandon binding
 * or hands control to the current page. Results reach the caller through the service's bind-card
 * callback: cancellation and auth failure from here, and the final signed result or error when the
 * activity is reopened on top with a result extra. A camera permission result either starts card
 * scanning or shows a settings prompt.
 */
package com.velvilor.wallet.bindcard.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPAppUtil;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.bindcard.fragment.SPBindCardIdentityFragment;
import com.velvilor.wallet.bindcard.fragment.SPBindCardNumberInputFragment;
import com.velvilor.wallet.bindcard.fragment.SPBindCardVerifyPasswordFragment;
import com.velvilor.wallet.bindcard.fragment.SPTakeBankCardFragment;
import com.velvilor.wallet.bindcard.fragment.SPUploadAndRecognitionFragment;
import com.velvilor.wallet.bindcard.respone.SPBindCardDoSignResp;
import com.velvilor.wallet.bindcard.service.SPBindCardInnerService;
import com.velvilor.wallet.bindcard.service.SPIBindCardService;
import com.velvilor.wallet.bindcard.utils.SPPermissionUtils;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

public class SPBindCardActivity extends SPBaseServiceActivity {

    public static final String KEY_TRUE_NAME = "trueName";
    public static final String KEY_CERNO = "cerNO";
    public static final String KEY_BANK_NMAE = "bank_name";
    public static final String KEY_BANK_TYPE = "bank_type";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_BANK_NUM = "bank_num";
    public static final String KEY_CERT_NUM = "cerNumber";
    public static final String KEY_BANK_CODE = "bank_code";
    /**
     * Details cached through the setters below; onNewIntent copies them into the success response,
     * so they must be set before the signed result arrives.
     */
    private String pwd;
    private String bankName;
    private String bankNum;
    private String cerNo;

    public static final String KEY_BANK_NUMBER = "bank_number";
    public static final String KEY_REQUEST_NO = "requestNo";
    public static final String KEY_CARD_BIN_RESULT = "cardbin";

    /**
     * Service resolved from mKeyServiceInstance under getServiceName(); it supplies the parameters
     * and the callback that each result goes to, and stays null when the key is -1.
     */
    private SPIBindCardService mBindCardService;
    private BindCardParams bindcardParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.wifipay_retrieve_pp_verify_title));
        // -1 means no service key, so neither the service nor the pages are set up.
        if (mKeyServiceInstance != -1) {
            mBindCardService = (SPIBindCardService) SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
            bindcardParams = mBindCardService.getBindCardParams();
            // Pages are only built for the inner bind-card service. Other service types get an
            // activity with no fragments from here. A start with the host's auth info builds them
            // in onAuthSucceed instead, once signed in, so no page queries before sign-in.
            if (mBindCardService instanceof SPBindCardInnerService && !((SPBindCardInnerService) mBindCardService).containsValidAuthInfo()) {
                addPage(bindcardParams);
            }

        }
    }

    /**
     * 页面统一管理类
     *
     * @param bindcardParams
     */
    private void addPage(BindCardParams bindcardParams) {
        // Every page gets the same bundle holding the params under bindcardParams. The password
        // page is added first and only when getBindcardVerify() equals bindcard_need_verify; the
        // number input, identity, card-scan and recognition pages follow in that order, each in
        // its own container.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bindcardParams", bindcardParams);
        if ("bindcard_need_verify".equals(bindcardParams.getBindcardVerify())) {
            addFragment(R.id.wifipay_fragment_card_password_single, SPBindCardVerifyPasswordFragment.class, bundle);
        }
        addFragment(R.id.wifipay_fragment_card_number, SPBindCardNumberInputFragment.class, bundle);
        addFragment(R.id.wifipay_fragment_identity_check, SPBindCardIdentityFragment.class, bundle);
        addFragment(R.id.wifipay_fragment_scanner_bankcard, SPTakeBankCardFragment.class, bundle);
        addFragment(R.id.wifipay_fragment_check_bankcard, SPUploadAndRecognitionFragment.class, bundle);
    }

    @Override
    @NonNull
    protected String getServiceName() {
        return "SERVICE_KEY_BINDCARD_SERVICE";
    }

    @Override
    public boolean onTitleLeftClick() {
        // The left title button runs the same back handling as the system back key and reports the
        // click as handled.
        bindCardBackHint(null);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system never pops a page or closes the activity here;
        // bindCardBackHint decides.
        bindCardBackHint(null);
    }

    private void bindCardBackHint(String msg) {
        // Behaviour depends on the current page. On the number input or password page a yes/no
        // dialog asks whether to give up binding, and yes reports a cancel; on the identity, scan
        // and recognition pages the title right button is hidden and the page's own onBackClick
        // runs, with analytics dots for the two card-camera pages. Any other page makes back do
        // nothing.
        SPBaseFragment baseFragment = getFragment(getCurrentFragment());
        if (baseFragment instanceof SPBindCardNumberInputFragment || baseFragment instanceof SPBindCardVerifyPasswordFragment) {
            alert("", getString(R.string.wifipay_give_up_bindCard), getString(R.string.wifipay_common_yes), new SPAlertDialog.onPositiveListener() {
                @Override
                public void onPositive() {
                    onBackClick();
                    finish();
                }
            }, getString(R.string.wifipay_common_no), null, true);
        } else if (baseFragment instanceof SPBindCardIdentityFragment) {
            setTitleRightVisibility(View.GONE);
            ((SPBindCardIdentityFragment) baseFragment).onBackClick();
        } else if (baseFragment instanceof SPTakeBankCardFragment) {
            setTitleRightVisibility(View.GONE);
            // Leaving the scan page restores the add-new-card title.
            setTitleContent(getString(R.string.wifipay_add_new_card));
            SPAnalyUtils.ocrButtonClickDot(this, "ocr_back_button", "user_click_back_button");
            ((SPTakeBankCardFragment) baseFragment).onBackClick();
        } else if (baseFragment instanceof SPUploadAndRecognitionFragment) {
            setTitleRightVisibility(View.GONE);
            SPAnalyUtils.ocrButtonClickDot(this, "ocr_confirm_back_button", "ocr_confirm_clicked_back_button");
            ((SPUploadAndRecognitionFragment) baseFragment).onBackClick();
        }
    }

    private void onBackClick() {
        // Reports cancellation as code -1 with an SPError whose code is the string -3, then calls
        // SPUtil.hideKeyset and closes the activity; the pending transition is set after finish so
        // it applies to this close.
        if (mBindCardService != null) {
            mBindCardService.getBindCardCallback().onBindCardResponse(-1, "用户取消", new SPError(String.valueOf(-3)));
        }
        SPUtil.hideKeyset(this);
        finish();
        overridePendingTransition(R.anim.wifipay_activity_open_enter, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, is ignored.
        if ((grantResults == null) || (grantResults.length <= 0)) {
            return;
        }
        //相机权限
        if (requestCode == 825638) {
            // Only the first grant is checked, so the camera must be the first permission in the
            // request.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //用户已经同意授权
                SPLog.i("tang", "用户授权,已经获取了CAMERA权限");
                // Fragments are found by the string form of their container id; the scan starts
                // only if the number input page is there.
                Fragment fragment = getFragmentManager().findFragmentByTag(String.valueOf(R.id.wifipay_fragment_card_number));
                if (fragment instanceof SPBindCardNumberInputFragment) {
                    ((SPBindCardNumberInputFragment) fragment).toScannerBankCard();
                }
            } else {
                SPLog.d("tang", "用户拒绝授权CAMERA权限");
                toPermissionAlert();
            }
        }
    }

    private void toPermissionAlert() {
        // Without an app name no dialog is shown, since the settings path in the message names the
        // app.
        String appName = SPAppUtil.getAppName();
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        String title = "";
        String msg = "请在‘设置>权限管理" + appName + ">相机’中将权限设置为允许";
        // The positive button logs the choice and hands off to SPPermissionUtils.toPermission;
        // cancel only logs.
        alert(title, msg, getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                SPAnalyUtils.ocrButtonClickDot(SPBindCardActivity.this, "ocr_camer_permission_confirm", "ocr_camer_permission_confirm");
                SPPermissionUtils checkPermissionsUtil = new SPPermissionUtils();
                checkPermissionsUtil.toPermission(SPBindCardActivity.this);
            }
        }, getString(R.string.wifipay_cancel), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                SPAnalyUtils.ocrButtonClickDot(SPBindCardActivity.this, "ocr_camer_permission_cancel", "ocr_camer_permission_cancel");
            }
        }, false);
    }

    /**
     * 启动绑卡
     *
     * @param activity 调起页面（用于取requestCode和接收onActivityResult）
     */
    public static void startActivityForResult(@NonNull Activity activity, int bindCardServiceKey, int requestCode) {
        // The service key is passed as the KEY_SERVICE_INSTANCE extra so the new activity can
        // resolve the bind-card service.
        Intent intent = new Intent(activity, SPBindCardActivity.class);
        intent.putExtra("KEY_SERVICE_INSTANCE", bindCardServiceKey);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动绑卡
     *
     * @param context 调起页面
     * @param extras
     */
    public static void startActivityClearTop(@NonNull Context context, Bundle extras) {
        Intent intent = new Intent(context, SPBindCardActivity.class);
        intent.putExtras(extras);
        // With CLEAR_TOP plus SINGLE_TOP an existing instance is brought back with the activities
        // above it closed and receives the extras in onNewIntent instead of being recreated, so
        // its service and cached details survive.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //设置不要刷新将要跳到的界面
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            checkClearTop(intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The result extra decides the outcome: a signed response reports code 0 with the
                // cached bank details and password attached, and an SPError reports its own code
                // parsed to int, e.g. "1001" gives 1001; anything else is ignored. The activity
                // stays open either way.
                Object result = extras.get("sp_bindcard_result_key");
                if (result instanceof SPBindCardDoSignResp) {
                    SPBindCardDoSignResp response = (SPBindCardDoSignResp) result;
                    BindCardRespone bindCardRespone = new BindCardRespone();
                    bindCardRespone.setBindCardDoSignResp(response);
                    bindCardRespone.setBankName(getBankName());
                    bindCardRespone.setBankNum(getBankNum());
                    bindCardRespone.setCerNo(getCerNo());
                    bindCardRespone.setPwd(getPwd());
                    if (mBindCardService != null) {
                        mBindCardService.getBindCardCallback().onBindCardResponse(0, "绑卡成功", bindCardRespone);
                    }
                } else if (result instanceof SPError) {
                    SPError error = (SPError) result;
                    if (mBindCardService != null) {
                        mBindCardService.getBindCardCallback().onBindCardResponse(Integer.valueOf(error.getCode()), error.getMessage(), error);
                    }
                }
            }
        }
    }

    @Override
    public void onAuthSucceed(SPIUser user) {
        super.onAuthSucceed(user);
        if (mKeyServiceInstance != -1) {
            mBindCardService = (SPIBindCardService) SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
            bindcardParams = mBindCardService.getBindCardParams();
            if (mBindCardService instanceof SPBindCardInnerService) {
                addPage(bindcardParams);
            }
        }
    }

    @Override
    public void onAuthFail(SPError error) {
        super.onAuthFail(error);
        // Closes first, then passes the auth error's code and message to the callback when one is
        // set.
        finish();
        if (mBindCardService != null) {
            if (mBindCardService.getBindCardCallback() != null) {
                mBindCardService.getBindCardCallback().onBindCardResponse(Integer.valueOf(error.getCode()), error.getMessage(), error);
            }
        }
    }

    @Override
    public boolean onTitleRightClick() {
        boolean isUpdateRightIcon = false;
        // Only the card-scan page uses the right title button: it toggles the flashlight and the
        // icon shows the new state, e.g. true gives the light-on drawable; false is returned there
        // and true on other pages.
        SPBaseFragment baseFragment = getFragment(getCurrentFragment());
        if (baseFragment instanceof SPTakeBankCardFragment) {
            isUpdateRightIcon = ((SPTakeBankCardFragment) baseFragment).getCameraPreview().switchFlashLight();
            if (isUpdateRightIcon) {
                setTitleRightResource(R.drawable.wifipay_light_on);
            } else {
                setTitleRightResource(R.drawable.wifipay_light_off);
            }
            return false;
        }
        return true;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }
}
