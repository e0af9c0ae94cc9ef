/*
 * Shows the bound cards in a ListView, and each successful query replaces both mCards and the
 * adapter. queryCards runs from onResume and again after a successful bind. queryBindCardEntry
 * starts the bind-card flow with fixed parameters. showCardDetails packs a card into quota params
 * and opens the wallet browser on the details page. Item clicks index into whatever list the last
 * query installed.
 */
package com.velvilor.wallet.home.bankcard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bindcard.adapter.SPBankCardAdapter;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.SPBankCard;
import com.velvilor.wallet.bindcard.business.SPQuotaIntentParams;
import com.velvilor.wallet.bizbase.hybrid.SPHybridActivity;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.user.request.SPQueryHpsCardReq;
import com.velvilor.wallet.user.response.SPQueryHpsCardResp;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;

/**
 * 银行卡管理. Lists the bound cards (queried on every resume, so a bind or unbind made on another
 * screen shows on return), adds a card through the bind-card flow, and opens a card's details page
 * where it can be unbound.
 */
public class SPBankCardManagerActivity extends SPBaseActivity {
    /**
     * The card details page; it is shown by SPBankCardDetailsFragment with the card's quota params.
     */
    private static final String BANK_CARD_DETAILS_URL = "https://wallet.example/bankcard/details.html";
    /**
     * Request code for the details browser. The list on this screen is queried again by onResume
     * when the user comes back.
     */
    private static final int REQUEST_CODE_DETAILS = 4098;

    private ListView mCardListView;
    /**
     * Starts empty. Each successful query swaps in a new list and builds a new adapter on it,
     * rather than changing this one in place.
     */
    private ArrayList<SPBankCard> mCards = new ArrayList<>();
    private String mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.wifipay_bank_card));
        setContentView(R.layout.wifipay_activity_bankcard_manager);
        // May be null. It is passed to the add-card analytics event.
        mSource = getIntent().getStringExtra("source");
        mCardListView = (ListView) findViewById(R.id.wifipay_bankcard_list);
        mCardListView.setAdapter(new SPBankCardAdapter(this, mCards));
        mCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPAutoTrackApi.trackListView(parent, view, position);
                // The add-card row handles its own clicks; only card rows open details.
                if (position >= 0 && position < mCards.size()) {
                    showCardDetails(mCards.get(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryCards();
    }

    private void queryCards() {
        SPQueryHpsCardReq request = new SPQueryHpsCardReq();
        request.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryHpsCardResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                showPayProgress();
            }

            @Override
            public void onSuccess(SPQueryHpsCardResp response, Object tag) {
                // An unsuccessful response leaves the current list shown. A null resultObject
                // becomes an empty list, so no cards are shown.
                if (response.isSuccessful()) {
                    mCards = response.resultObject == null ? new ArrayList<SPBankCard>() : response.resultObject;
                    mCardListView.setAdapter(new SPBankCardAdapter(SPBankCardManagerActivity.this, mCards));
                }
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }
        });
    }

    /**
     * 添加银行卡: runs the bind-card flow (with password check); the list is queried again on
     * return.
     */
    public void queryBindCardEntry() {
        // The analytics event is sent before the flow starts, whatever its outcome.
        SPAnalyUtils.catAddcard(this, mSource);
        BindCardParams bindCardParams = new BindCardParams();
        // Fixed values for this entry point: verification required, the bank-card-manage scene,
        // and biz code sign.
        bindCardParams.setBindcardVerify("bindcard_need_verify");
        bindCardParams.setBindCardScene("bankcard_manage");
        bindCardParams.setBizCode("sign");
        SPUniqueBizServiceHelper.startBindCardInner(this, bindCardParams, new SPWalletInterfaces.SPIBindCardResultCallback() {
            @Override
            public void onBindCardResponse(int resultCode, String msg, Object obj) {
                // A result code of 0 counts as success and reloads the list straight away.
                if (resultCode == 0) {
                    queryCards();
                } else if (obj instanceof SPError && !TextUtils.isEmpty(msg)
                        && !String.valueOf(-3).equals(((SPError) obj).getCode())) {
                    // A user cancel (-3) needs no message.
                    toast(msg);
                }
            }
        });
    }

    private void showCardDetails(SPBankCard card) {
        SPQuotaIntentParams quotaIntentParams = new SPQuotaIntentParams();
        // The browser upper-cases the bank code for its status colour, so it must not be null.
        quotaIntentParams.setBankCode(card.bankCode == null ? "" : card.bankCode);
        quotaIntentParams.setBankName(card.bankName);
        quotaIntentParams.setCardNo(card.cardNo);
        quotaIntentParams.setCardType(card.cardType);
        quotaIntentParams.setAgreementNo(card.agreementNo);
        // The page title is the bank name, and the quota params travel inside the browser params
        // to the details page.
        SPBrowserParams browserParams = new SPBrowserParams();
        browserParams.setUrl(BANK_CARD_DETAILS_URL);
        browserParams.setTitle(card.bankName);
        browserParams.setFromType(SPHybridActivity.FROM_TYPE_BANKCARD);
        browserParams.setQuotaIntentParams(quotaIntentParams);
        SPUniqueBizServiceHelper.startWalletBrowserInner(this, browserParams, null, REQUEST_CODE_DETAILS);
    }
}
