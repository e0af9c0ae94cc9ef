/*
 * Collects identity details from a user without real-name verification and submits them in two
 * stages. savaUserInfo checks five fields in order and sends the expiry date, job and region in a
 * modify-user-info request. When that request succeeds, bindcard starts card binding with the name
 * and ID number, and a bind result of 0 opens the success screen and finishes. The expiry date
 * comes from a date picker limited to a range of years. The job comes back from
 * SPSelectJobActivity through request code 1314, and the area is typed in.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.SPUserInfo;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPButton;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPTwoTextView;
import com.velvilor.wallet.framework.widget.datepicker.SPAlertView;
import com.velvilor.wallet.framework.widget.datepicker.SPOnConfirmeListener;
import com.velvilor.wallet.user.activity.realname.event.SPRealNameEventDot;
import com.velvilor.wallet.user.request.SPNewModifyUserInfoReq;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.Calendar;

/**
 * 未实名实名信息页面
 */
public class SPNoRealNameUploadUserinfoActivity extends SPBaseActivity implements View.OnClickListener {
    private SPEditTextView wifipay_personal_data_name, wifipay_personal_data_card_own_id,wifipay_personal_info_area;
    private SPTwoTextView wifipay_personal_data_except_time, wifipay_personal_data_identity_card, wifipay_personal_data_profession;
    private SPButton wifipay_btn_next;
    private String mYear;
    private String mMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_fragment_not_realname_upload_info);
        setTitleContent(getString(R.string.wifipay_realname_title_center));
        initView();
    }

    private void initView() {
        wifipay_personal_data_name = (SPEditTextView) this.findViewById(R.id.wifipay_personal_data_name);
        wifipay_personal_data_identity_card = (SPTwoTextView) this.findViewById(R.id.wifipay_personal_data_identity_card);
        wifipay_personal_data_card_own_id = (SPEditTextView) this.findViewById(R.id.wifipay_personal_data_card_own_id);
        wifipay_personal_data_except_time = (SPTwoTextView) this.findViewById(R.id.wifipay_personal_data_except_time);
        wifipay_personal_data_profession = (SPTwoTextView) this.findViewById(R.id.wifipay_personal_data_profession);
        wifipay_personal_info_area = (SPEditTextView) this.findViewById(R.id.wifipay_personal_info_area);
        wifipay_btn_next = (SPButton) this.findViewById(R.id.wifipay_btn_next);
        wifipay_btn_next.setOnClickListener(this);
        // Focus starts on the name field, which is the first field savaUserInfo checks.
        wifipay_personal_data_name.requestFocus();
        wifipay_personal_data_except_time.setOnClickListener(this);
        wifipay_personal_data_profession.setOnClickListener(this);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        if (view.getId() == R.id.wifipay_btn_next) {
            savaUserInfo();
            // The next-step event is logged on every tap, even when validation stops the save
            // early.
            SPRealNameEventDot.catNoRealNameNextStep(this,this.getClass().getSimpleName());
        }else if (view.getId() == R.id.wifipay_personal_data_except_time){
            // The picker offers years from four before the current year to thirty after it. If the
            // current year is Y, that is Y−4 through Y+30.
            showDatePick(getCurrentyear()-4,getCurrentyear()+30);
        }else if (view.getId() == R.id.wifipay_personal_data_profession){
            Intent intent =new Intent(SPNoRealNameUploadUserinfoActivity.this,SPSelectJobActivity.class);
            startActivityForResult(intent,1314);
        }
    }

    /**
     * Runs only after the profile save succeeds. It sets binding with fixed verify-mode, scene and
     * biz-code strings and pre-fills the user info with the trimmed name and ID number from this
     * form.
     */
    private void bindcard(){
        BindCardParams bindCardParams = new BindCardParams();

        bindCardParams.setBindcardVerify("bindcard_no_verify");
        bindCardParams.setBindCardScene("real_name");
        bindCardParams.setBizCode("sign");

        SPUserInfo userInfo=new SPUserInfo();
        userInfo.setName(wifipay_personal_data_name.getText().trim());
        userInfo.setIdcard(wifipay_personal_data_card_own_id.getText().trim());
        bindCardParams.setUserInfo(userInfo);

        SPUniqueBizServiceHelper.startBindCardInner(this, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultCode, String msg, Object obj) {
                // Only result code 0 moves on. Any other code leaves the user on this form.
                if (resultCode == 0) {
                    Intent intent = new Intent(SPNoRealNameUploadUserinfoActivity.this, SPRealNameSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            });
    }

    /**
     * Validation stops at the first empty field, checked in the order name, ID number, expiry
     * date, job, region, and shows that field's toast. Nothing is sent unless all five fields
     * still have text after trimming.
     */
    private void savaUserInfo() {
        String name = wifipay_personal_data_name.getText().trim();
        String certNo = wifipay_personal_data_card_own_id.getText().trim();
        // showDatePick stores the date with a leading space, and trim removes it here.
        String certCardExpiredDate = wifipay_personal_data_except_time.getText().trim();
        String job = wifipay_personal_data_profession.getText().trim();
        String region = wifipay_personal_info_area.getText().trim();
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.wifipay_input_name));
            wifipay_personal_data_name.requestFocus();
            return;
        }else if (TextUtils.isEmpty(certNo)) {
            toast(getString(R.string.wifipay_input_certNo));
            wifipay_personal_data_name.requestFocus();
            return;
        } else if (TextUtils.isEmpty(certCardExpiredDate)) {
            toast(getString(R.string.wifipay_input_date));
            wifipay_personal_data_name.requestFocus();
            return;
        } else if (TextUtils.isEmpty(job)) {
            toast(getString(R.string.wifipay_input_job));
            wifipay_personal_data_name.requestFocus();
            return;
        } else if (TextUtils.isEmpty(region)) {
            toast(getString(R.string.wifipay_input_area));
            wifipay_personal_data_name.requestFocus();
            return;
        }

        // Name and ID number are not part of this request. They leave this screen only through the
        // bind-card step in bindcard.
        SPNewModifyUserInfoReq mModifyUserInfoReq = new SPNewModifyUserInfoReq();
        mModifyUserInfoReq.addParam("certCardExpiredDate", wifipay_personal_data_except_time.getText().trim());
        mModifyUserInfoReq.addParam("job", wifipay_personal_data_profession.getText().trim());
        mModifyUserInfoReq.addParam("region", wifipay_personal_info_area.getText().trim());
        //请求接口修改用户信息
        mModifyUserInfoReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            @Override
            public boolean onError(SPError error, Object extra) {
                // A failed save does nothing further and returns false, so bindcard is not
                // started.
                return false;
            }

            @Override
            public void onSuccess(SPBaseNetResponse result, Object extra) {
                bindcard();
            }
        });
    }

    private void showDatePick(int startYear, int endYear) {
        // Hides the soft keyboard before the picker dialog is shown.
        SPUtil.hideKeyset(this);
        SPAlertView alertView = new SPAlertView("请选择日期", this,startYear,endYear,new SPOnConfirmeListener() {

            @Override
            public void result(String year) {
                // Turns the picker's text into a dash-separated form. The year and month markers
                // become dashes, the day marker is removed, and a space is put in front before
                // display.
                String tempYear = year.replace("年","-");
                String tempMonth = tempYear.replace("月","-");
                String tempDay = tempMonth.replace("日","");
                wifipay_personal_data_except_time.setText(" " + tempDay);
            }
        });
        alertView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with request code 1314 and non-null data updates the job field
        // from the "profession" extra. Cancelling leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1314 && data != null) {
                String select = data.getStringExtra("profession");
                this.wifipay_personal_data_profession.setText(select);
            }
        }
    }

    /**
     * Reads the year from a Calendar built for the device's default time zone and locale.
     */
    private int getCurrentyear(){
        Calendar calendar=Calendar.getInstance();

        return calendar.get(Calendar.YEAR);
    }
}
