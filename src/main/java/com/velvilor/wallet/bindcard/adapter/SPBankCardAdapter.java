/*
 * Feeds a ListView with one row per bound bank card, followed by one extra row that starts adding
 * a new card. getCount always reports the card count plus one. getItemViewType and getView treat
 * the position equal to the card count as that extra row, and only card rows are recycled through
 * ViewHolder. Clicking the extra row calls back into the hosting card-manager activity.
 */
package com.velvilor.wallet.bindcard.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.bindcard.bean.SPBankCard;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.home.bankcard.activity.SPBankCardManagerActivity;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;

/**
 * 银行卡列表适配器
 */
public class SPBankCardAdapter extends BaseAdapter {

    /**
     * The constructor replaces a null list with an empty one, so this is non-null after
     * construction and always holds the caller's own list otherwise.
     */
    private ArrayList<SPBankCard> mDatas;
    private SPBaseActivity mActivity;

    public SPBankCardAdapter(SPBaseActivity activity, ArrayList<SPBankCard> cards) {
        mActivity = activity;
        if (cards == null) {
            mDatas = new ArrayList<SPBankCard>();
        } else {
            mDatas = cards;
        }
    }

    @Override
    public int getCount() {
        // For example, with two cards the count is 3: positions 0 and 1 are cards, and position 2
        // is the add-card row.
        return (mDatas != null ? mDatas.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The add-card row gets view type 1, so the list never hands a card row's recycled view to
        // it, or the reverse. This matches getViewTypeCount returning 2.
        if (position == mDatas.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public SPBankCard getItem(int position) {
        // Valid only for card positions; the add-card position equals the list size and has no
        // card behind it.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == (mDatas == null ? 0 : mDatas.size())) {
            // The add-card row is inflated fresh on every call and never reuses convertView. Its
            // click handler casts the activity, so the adapter must be hosted by
            // SPBankCardManagerActivity.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifipay_manager_bankcard_newcard, null);
            view.setOnClickListener(new View.OnClickListener() {
                @AutoDataInstrumented
                @Override
                public void onClick(View v) {
                    SPAutoTrackApi.trackViewOnClick(v);
                    ((SPBankCardManagerActivity) mActivity).queryBindCardEntry();
                }
            });
            return view;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifipay_manager_bankcard_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SPBankCard bankCard = (SPBankCard) getItem(position);

        String logoUrl = "";
        // The logo and watermark addresses are built from the lowercased bank code. When the code
        // is empty, an empty address is passed and the loader is given the default drawable
        // instead.
        if (!TextUtils.isEmpty(bankCard.bankCode)) {
            logoUrl = "http://bankinfo.example/bank_pic/" + bankCard.bankCode.toLowerCase() + "/log/log.png";
        }
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(logoUrl, holder.mBankLogo, R.drawable.wifipay_banklogo_default, 0);
        holder.mBankName.setText(bankCard.bankName);
        String watermarkUrl = "";
        if (!TextUtils.isEmpty(bankCard.bankCode)) {
            watermarkUrl = "http://bankinfo.example//bank_pic/bank_bg/" + bankCard.bankCode.toLowerCase() + ".png";
        }
        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(watermarkUrl, holder.mBankWatermark, R.drawable.wifipay_bankbg_default, 0);
        // Only the card type "CR" is labelled as a credit card; any other value, including null,
        // is labelled as a debit card.
        if (TextUtils.equals(bankCard.cardType, "CR")) {
            holder.mBankType.setText(R.string.wifipay_credit_card);
        } else {
            holder.mBankType.setText(R.string.wifipay_debit_card);
        }
        holder.mBankNumber.setText(bankCard.cardNo);
        return convertView;
    }

    /**
     * Caches a card row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        RelativeLayout mItemBg;
        ImageView mBankLogo;
        TextView mBankName;
        TextView mBankType;
        TextView mBankNumber;
        ImageView mBankWatermark;

        ViewHolder(View view) {
            mItemBg = (RelativeLayout) view.findViewById(R.id.wifipay_bank_manager_itembg);
            mBankLogo = (ImageView) view.findViewById(R.id.wifipay_manager_bank_logo);
            mBankName = (TextView) view.findViewById(R.id.wifipay_manager_bank_name);
            mBankType = (TextView) view.findViewById(R.id.wifipay_manager_bank_type);
            mBankNumber = (TextView) view.findViewById(R.id.wifipay_manager_bank_number);
            mBankWatermark = (ImageView) view.findViewById(R.id.wifipay_bank_manager_watermark);
        }
    }
}
