/*
 * Shows the signed-in user's real-name profile and lets them change the ID card expiry date, job
 * and region, then sends those three values back to the server. Every resume fetches the profile
 * and fills the rows from it. The expiry date comes from a year-range picker, and the job comes
 * back from SPSelectJobActivity as a result under request code 1314. For some upload statuses a
 * row is made clickable and opens the ID card upload screen. The last response is kept in resp,
 * and a save is only sent once a response has arrived. Leaving by back or the title's left button
 * first asks whether to save, while the title's right button saves without leaving.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPTwoTextView;
import com.velvilor.wallet.framework.widget.datepicker.SPAlertView;
import com.velvilor.wallet.framework.widget.datepicker.SPOnConfirmeListener;
import com.velvilor.wallet.user.activity.realname.event.SPRealNameEventDot;
import com.velvilor.wallet.user.request.SPNewModifyUserInfoReq;
import com.velvilor.wallet.user.request.SPRealNameUserInfoReq;
import com.velvilor.wallet.user.response.SPRealNameResp;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.Calendar;

public class SPPersonalDataActivity extends SPBaseActivity implements View.OnClickListener {

    private SPTwoTextView mPersonalName;
    private SPTwoTextView mPersonalGender;
    private SPTwoTextView mPersonalIdentity;
    private SPTwoTextView mPersonalCardId;
    private SPTwoTextView mPersonalCardIdUpLoadStatus;
    private ImageView iv_idcard_upload_status;
    private SPTwoTextView mPersonalExceptTime;
    private SPTwoTextView mPersonalCountry;
    private SPEditTextView mPersonalArea;
    private SPTwoTextView mPersonalProfession;
    private ImageView iv_personal_data_except_time;
    private RelativeLayout layout_get_idcard;
    /**
     * Latest profile response from queryPersonalInfo; savePersonalInfo treats a null value, or a
     * null result object, as nothing loaded and just closes the screen.
     */
    private SPRealNameResp resp;
    /**
     * Job chosen on the job screen in this session; while it is non-null it wins over the server's
     * job each time showUserInfo runs, so a reload on resume does not undo the choice.
     */
    private String mPickedProfession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_setting_personal_data);
        setPersonalTitleContent();
        mPersonalName = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_name);
        mPersonalGender = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_gender);
        mPersonalIdentity = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_identity_card);
        mPersonalCardId = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_card_own_id);
        mPersonalCardIdUpLoadStatus = (SPTwoTextView) findViewById(R.id.wifipay_upload_card_status);
        iv_idcard_upload_status = (ImageView) findViewById(R.id.iv_idcard_upload_status);
        mPersonalExceptTime = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_except_time);
        iv_personal_data_except_time = (ImageView) findViewById(R.id.iv_personal_data_except_time);
        mPersonalCountry = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_country);
        mPersonalArea = (SPEditTextView) findViewById(R.id.wifipay_personal_info_area);
        mPersonalProfession = (SPTwoTextView) findViewById(R.id.wifipay_personal_data_profession);
        layout_get_idcard = (RelativeLayout) findViewById(R.id.layout_get_idcard);

        // Removes focus from the region input, so that field is not focused when the screen opens.
        mPersonalArea.getEditText().clearFocus();
        iv_personal_data_except_time.setVisibility(View.VISIBLE);
        mPersonalProfession.setOnClickListener(this);
        mPersonalExceptTime.setOnClickListener(this);
        // Placeholder country, shown until a response carries a non-empty country that replaces
        // it.
        mPersonalCountry.setText(SPResourcesUtil.getString(R.string.wifipay_personal_info_country_default));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the upload status is fresh after
        // returning from the ID card upload screen. It also overwrites any date picked but not
        // yet saved; a job picked on the job screen is kept.
        queryPersonalInfo();
    }

    private void queryPersonalInfo() {
        // Progress is shown in onBefore and dismissed in both onSuccess and onError; both outcomes
        // log the query's result code and message through SPRealNameEventDot.
        new SPRealNameUserInfoReq().buildNetCall().sendAsync(new SPGenericNetCallback<SPRealNameResp>() {

            @Override
            public void onBefore(Object req) {
                super.onBefore(req);
                showPayProgress();
            }

            @Override
            public void onSuccess(@NonNull SPRealNameResp resp, Object req) {
                dismissProgress();
                // Stored before rendering, so a save started after this point has the loaded
                // profile to check against.
                SPPersonalDataActivity.this.resp = resp;
                showUserInfo(resp);
                SPRealNameEventDot.catQueryRealName(SPPersonalDataActivity.this, getClass().getSimpleName(), resp.resultCode, resp.resultMessage);
            }

            @Override
            public boolean onError(@NonNull SPError error, Object req) {
                dismissProgress();
                SPRealNameEventDot.catQueryRealName(SPPersonalDataActivity.this, getClass().getSimpleName(), error.getCode(), error.getMessage());
                // Beyond dismissing progress and logging the event, error handling is left to the
                // base callback, whose result is returned.
                return super.onError(error, req);
            }
        });

    }

    private void showUserInfo(SPRealNameResp resp) {
        // Returns without touching any row when there is no result object, so the rows keep the
        // text they already show.
        if (resp == null || resp.getResultObject() == null) return;

        String trueName = resp.getResultObject().getTrueName();
        // Each field is written only when non-empty, so an empty or missing value leaves the
        // previous text in place, such as the default country.
        if (!TextUtils.isEmpty(trueName)) {
            mPersonalName.setText(trueName);
        }
        String gender = resp.getResultObject().getGender();
        if (!TextUtils.isEmpty(gender)) {
            mPersonalGender.setText(gender);
        }
        String country = resp.getResultObject().getCountry();
        if (!TextUtils.isEmpty(country)) {
            mPersonalCountry.setText(country);
        }
        String certType = resp.getResultObject().getCertType();
        if (!TextUtils.isEmpty(certType)) {
            mPersonalIdentity.setText(certType);
        }
        String certNoMask = resp.getResultObject().getCertNoMask();
        if (!TextUtils.isEmpty(certNoMask)) {
            mPersonalCardId.setText(certNoMask);
        }
        String certCardStatus = resp.getResultObject().getCertCardStatus();
        if (!TextUtils.isEmpty(certCardStatus)) {
            // The server's description is shown, with a leading space, for any status code; the
            // branches below only decide the icon and whether the row opens the upload screen.
            mPersonalCardIdUpLoadStatus.setText(" " + resp.getResultObject().getCertCardStatusDesc());
            // Codes 2, 5, 6 and 7 show the icon and send taps on layout_get_idcard to onClick; 3
            // and 4 hide the icon; 1 and any other value change nothing beyond the text.
            if ("1".equals(certCardStatus)) {
                // 上传成功，没有+号
            } else if ("2".equals(certCardStatus)) {
                iv_idcard_upload_status.setVisibility(View.VISIBLE);
                layout_get_idcard.setOnClickListener(this);

            } else if ("3".equals(certCardStatus)) {
                iv_idcard_upload_status.setVisibility(View.GONE);

            } else if ("4".equals(certCardStatus)) {
                iv_idcard_upload_status.setVisibility(View.GONE);

            } else if ("5".equals(certCardStatus)) {
                // 有+号
                iv_idcard_upload_status.setVisibility(View.VISIBLE);
                layout_get_idcard.setOnClickListener(this);

            } else if ("6".equals(certCardStatus)) {
                // 有+号
                iv_idcard_upload_status.setVisibility(View.VISIBLE);
                layout_get_idcard.setOnClickListener(this);

            } else if ("7".equals(certCardStatus)) {
                // 有+号
                iv_idcard_upload_status.setVisibility(View.VISIBLE);
                layout_get_idcard.setOnClickListener(this);

            }

        }

        // The date row is filled when the expiry-status field is non-empty, using the separate
        // date field; the leading space added here is stripped by trim() before saving.
        if (!TextUtils.isEmpty(resp.getResultObject().getCertCardExpiredDateStatus())) {
            String certCardExpiredDate = resp.getResultObject().getCertCardExpiredDate();
            mPersonalExceptTime.setText(" " + certCardExpiredDate);
        }
        String job = resp.getResultObject().getJob();
        if (mPickedProfession != null) {
            mPersonalProfession.setText(mPickedProfession);
        } else if (!TextUtils.isEmpty(job)) {
            mPersonalProfession.setText(job);
        }
        String region = resp.getResultObject().getRegion();
        if (!TextUtils.isEmpty(region)) {
            mPersonalArea.setText(region);
        }
    }

    /**
     * Hides the soft keyboard first, then opens a picker limited to the years startYear through
     * endYear.
     */
    private void showDatePick(int startYear, int endYear) {
        SPUtil.hideKeyset(this);
        SPAlertView calendar = new SPAlertView("请选择日期", SPPersonalDataActivity.this, startYear, endYear, new SPOnConfirmeListener() {
            @Override
            public void result(String choiceTime) {
                // Turns the picker's year, month and day characters into dashes, so a choice of
                // the form Y年M月D日 becomes Y-M-D; the leading space added when showing it is
                // stripped by trim() on save.
                String replace = choiceTime.replace("年", "-")
                        .replace("月", "-")
                        .replace("日", "");
                mPersonalExceptTime.setText(" " + replace);
            }
        });
        calendar.show();

    }

    private int getCurrentyear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_personal_data_except_time) {
            // With a current year Y, the picker offers Y-4 through Y+30.
            showDatePick(getCurrentyear() - 4, getCurrentyear() + 30);
        } else if (v.getId() == R.id.wifipay_personal_data_profession) {
            SPUtil.hideKeyset(this);
            // 1314 must match the request code checked in onActivityResult, or the chosen job is
            // ignored.
            startActivityForResult(new Intent(this, SPSelectJobActivity.class), 1314);
        } else if (v.getId() == R.id.layout_get_idcard) {
            SPRealNameEventDot.catUploadId(this, this.getClass().getSimpleName());
            Intent intent = new Intent(this, SPUploadIDCardActivity.class);
            // Started without asking for a result; the new upload status still appears because
            // onResume queries the profile again on return.
            startActivity(intent);
        }
    }

    /**
     * Sets the centre title and puts the save label on the title's right button, whose click is
     * handled by onTitleRightClick.
     */
    public void setPersonalTitleContent() {
        setTitleContent(SPResourcesUtil.getString(R.string.wifipay_realname_title_center));
        setRightBackText(SPResourcesUtil.getString(R.string.wifipay_personal_info_save));
    }

    public void savePersonalInfo() {
        if (resp == null || resp.getResultObject() == null) {
            finish();
            return;
        }
        SPNewModifyUserInfoReq req = new SPNewModifyUserInfoReq();
        // trim() strips the leading space that showUserInfo and the date picker add, so the server
        // gets the bare value; all three fields are sent even when unchanged.
        req.addParam("certCardExpiredDate", mPersonalExceptTime.getText().trim());
        req.addParam("job", mPersonalProfession.getText().trim());
        req.addParam("region", mPersonalArea.getText().trim());
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public void onBefore(Object req) {
                super.onBefore(req);
                showPayProgress();
            }

            @Override
            public void onSuccess(SPBaseNetResponse resp, Object req) {
                dismissProgress();
                // When this is reached from the alert's yes button, finish() has already run right
                // after the request started, so isFinishing() is true and no toast appears.
                if (resp != null && !isFinishing()) {
                    toast(resp.resultMessage);
                }
            }

            @Override
            public boolean onError(SPError error, Object req) {
                dismissProgress();
                // Only dismisses progress here, and returns false instead of the base callback's
                // result.
                return false;
            }
        });
    }

    @Override
    public boolean onTitleRightClick() {
        // Saves without leaving the screen; the alert flow runs only on back and on the left title
        // button.
        savePersonalInfo();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1314 that carries data is accepted, so backing out
        // of the job screen leaves the current job untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 1314 && null != data) {
            String profession = data.getStringExtra("profession");
            mPickedProfession = profession;
            mPersonalProfession.setText(profession);
        }
    }

    @Override
    public boolean onTitleLeftClick() {
        saveInfoAlert();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so back never closes the screen directly; only the
        // alert's buttons call finish().
        saveInfoAlert();

    }

    private void saveInfoAlert() {

        // Yes starts the save request and closes at once, without waiting for the response; no
        // closes without saving.
        alert(
                "",
                getString(R.string.wifipay_update_save),
                getString(R.string.wifipay_common_yes),
                new SPAlertDialog.onPositiveListener() {
                    @Override
                    public void onPositive() {
                        savePersonalInfo();
                        finish();
                    }
                },
                getString(R.string.wifipay_common_no), new SPAlertDialog.onNegativeListener() {
                    @Override
                    public void onNegative() {
                        finish();
                    }
                }, true);
    }

}
