/*
 * Builds a list of labels from the non-null bound cards and switches to the verify page, either
 * with the tapped card or with no card. getCardLabel is shared with SPRetrievePPVerifyFragment, so
 * both pages describe a card the same way. Both switches copy this fragment's arguments, so the
 * params reach the verify page.
 */
package com.velvilor.wallet.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bindcard.bean.SPBankCard;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.user.bean.SPRetrievePwdParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回支付密码：选择银行卡
 * <p>
 * First page of SPRetrievePPActivity: the user picks one of the bound cards to prove the
 * identity with; SPRetrievePPVerifyFragment asks for the holder's details. Without bound cards
 * (or when the caller asked for another first page) it goes straight on to the verify page, where
 * the card number is typed.
 */
public class SPRetrievePPCardFragment extends SPBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument of SPRetrievePPVerifyFragment: the chosen SPBankCard, absent for a typed card.
     */
    public static final String KEY_RETRIEVE_CARD = "retrieve_card";

    /**
     * Read from the "retrive_param" argument, with that spelling, which is the same key the verify
     * page reads.
     */
    private SPRetrievePwdParams mParams;
    /**
     * Only non-null cards are kept, so a list position always matches an index in this list.
     */
    private final List<SPBankCard> mCards = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mParams = args == null ? null : (SPRetrievePwdParams) args.getSerializable("retrive_param");
        if (mParams != null && mParams.cardInfos != null) {
            for (SPBankCard card : mParams.cardInfos) {
                if (card != null) {
                    mCards.add(card);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(R.layout.wifipay_fragment_retrieve_pp_card);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView cardList = (ListView) view.findViewById(R.id.wifipay_retrieve_pp_card_list);
        List<String> labels = new ArrayList<>();
        for (SPBankCard card : mCards) {
            labels.add(getCardLabel(card));
        }
        cardList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.wifipay_item_retrieve_pp_card,
                R.id.wifipay_retrieve_pp_card_name, labels));
        cardList.setOnItemClickListener(this);

        // Example: a fragmentId of 0 or wifipay_fragment_pp_old shows this page, and so does a
        // missing params object; any other id skips straight to verify.
        boolean cardPage = mParams == null || mParams.fragmentId == 0 || mParams.fragmentId == R.id.wifipay_fragment_pp_old;
        // An empty card list also skips this page, because there is nothing to pick from.
        if (mCards.isEmpty() || !cardPage) {
            // Switched after this page's own transaction has run.
            view.post(new Runnable() {
                @Override
                public void run() {
                    toVerify(null);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions outside mCards, such as those of header or footer rows.
        if (position >= 0 && position < mCards.size()) {
            toVerify(mCards.get(position));
        }
    }

    private void toVerify(SPBankCard card) {
        // The posted runnable or a late click can run after the fragment is detached; nothing is
        // switched then.
        if (getActivity() == null) {
            return;
        }
        Bundle args = new Bundle();
        // Copying the arguments passes the params on to the verify page.
        if (getArguments() != null) {
            args.putAll(getArguments());
        }
        // Removes a card left over from an earlier pick, so a null card really means a typed card
        // number.
        args.remove(KEY_RETRIEVE_CARD);
        if (card != null) {
            args.putSerializable(KEY_RETRIEVE_CARD, card);
        }
        onSwitch(R.id.wifipay_fragment_pp_new, args);
    }

    /**
     * e.g. "某银行 储蓄卡 6222****1234"
     */
    static String getCardLabel(SPBankCard card) {
        StringBuilder label = new StringBuilder();
        if (!TextUtils.isEmpty(card.bankName)) {
            label.append(card.bankName).append(' ');
        }
        // Example: a cardType of "CR" gives the credit label; any other value, null included,
        // gives the debit label, and an empty bank name or card number is left out.
        label.append(TextUtils.equals(card.cardType, "CR")
                ? SPResourcesUtil.getString(R.string.wifipay_credit_card) : SPResourcesUtil.getString(R.string.wifipay_debit_card));
        if (!TextUtils.isEmpty(card.cardNo)) {
            label.append(' ').append(card.cardNo);
        }
        return label.toString();
    }
}
