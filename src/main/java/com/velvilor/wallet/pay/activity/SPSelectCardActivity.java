/*
 * Shows the payment cards passed in the launching intent as a list, in a window 90% of the screen
 * wide, and returns the card the user taps. initView reads the intent extras, reorders the cards
 * with sort so enabled ones come first and each group runs ascending by seqNum, and may append an
 * add-card entry at the end. SelectCardAdapter draws mList and marks the row whose seqNum equals
 * defaultSeqNo. A tap and a back press both end in giveUpTransaction, which sets result code 2
 * with the tapped card (or null) under "card_current". onNewIntent reruns initView with the new
 * intent, so mList and defaultSeqNo are rebuilt in place.
 */
package com.velvilor.wallet.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.bizbase.bean.SPCashierType;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * 选卡页面
 */
public class SPSelectCardActivity extends SPBaseActivity {

    private static final String TAG = "SelectCardActivity == %s";
    private static final String POSITION = "POSITION";
    private static final float SCALE = 0.9f;
    /**
     * Backing list read directly by the adapter; each initView clears it and fills it again.
     */
    private ArrayList<SPPayCard> mList = new ArrayList<SPPayCard>();
    private SelectCardAdapter mAdapter;
    /**
     * seqNum of the card shown as selected; it starts from the DEFAULT_PAY extra (0 when the extra
     * is missing) and changes when a row is tapped.
     */
    private int defaultSeqNo;
    private TextView mTextPayAmount;
    /**
     * Comes from the _transaction_type extra; null makes back press close at once with no dialog,
     * and the TRANSFER type turns on the transfer-only hints and amount line.
     */
    private String mCashierType;
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager m = getWindowManager();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the window width to 90% of the display width, e.g. a 1080 px display gives
        // (int)(1080 * 0.9) = 972; the height is not changed here.
        p.width = (int) (m.getDefaultDisplay().getWidth() * SCALE);
        getWindow().setAttributes(p);
        setTitleBarVisibility(View.GONE);
        setContentView(R.layout.wifipay_activity_select_card);
        if (Build.VERSION.SDK_INT > 11) {
            // false stops a touch outside the window from closing the screen; the call is made
            // only when the API level is above 11.
            setFinishOnTouchOutside(false);
        }
        mTextPayAmount = (TextView) findViewById(R.id.wifipay_select_card_amount);
        ListView listView = (ListView) findViewById(R.id.wifipay_select_card_list);
        // The adapter must exist before initView runs, because initView ends with
        // notifyDataSetChanged on it.
        mAdapter = new SelectCardAdapter(SPSelectCardActivity.this);
        listView.setAdapter(mAdapter);
        initView();
    }

    private void initView() {
        // Cleared first because onNewIntent calls this again on the same activity instance.
        mList.clear();
        // 是否显示添加走账户支付页面
        boolean isAdd = getIntent().getBooleanExtra("add_card", true);
        ArrayList<SPPayCard> cardList = (ArrayList<SPPayCard>) getIntent().getSerializableExtra("card_list");
        String payType = getIntent().getStringExtra("select_card_type");
        defaultSeqNo = getIntent().getIntExtra("DEFAULT_PAY", 0);

        mCashierType = getIntent().getStringExtra("_transaction_type");
        balance = getIntent().getStringExtra("sp_balance");
        // Sorting happens before the add-card entry is appended, so that entry stays last in the
        // list.
        sort(cardList);
        if (isAdd) { // 账户支付和快捷支付都需要加上添加卡
            if (cardList == null) {
                cardList = new ArrayList<>(1);
            }
            // Even when add_card is true (its default when the extra is missing), a PAYMENTCODE
            // payType gets no add-card entry.
            if (!SPCashierType.PAYMENTCODE.getType().equals(payType)) {
                SPPayCard addCard = SPPayCard.newCard(payType);
                cardList.add(addCard);
            }
        }
        mList.addAll(cardList);
        showPayAmount();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 在列表最后显示需要支付的金额
     */
    private void showPayAmount() {
        // Hidden first so that a rerun from onNewIntent drops a label left over from an earlier
        // intent.
        mTextPayAmount.setVisibility(View.GONE);
        if (!isTransfer() || mList == null || mList.isEmpty()) {
            return;
        }
        boolean hasAvailablePayCard = false;
        for (SPPayCard payCard : mList) {
            if (payCard.isEnable()) {
                hasAvailablePayCard = true;
                break;
            }
        }
        // The amount line appears only in a transfer where no entry is enabled; the
        // _transaction_amount extra is formatted into the subtitle string.
        if (!hasAvailablePayCard) {
            mTextPayAmount.setText(String.format(getString(R.string.wifipay_transfer_sub_title), getIntent().getStringExtra("_transaction_amount")));
            mTextPayAmount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reorders the list in place so enabled cards come before disabled ones, each group ascending
     * by seqNum. It sorts by seqNum, walks li forward and ri backward while swapping a disabled
     * card found by li with an enabled card found by ri, then sorts the two parts again. Example
     * with seqNums 1D, 2E, 3D, 4E: the swap gives 4E, 2E, 3D, 1D, the walk stops with first=2E and
     * last=3D, tailStartIndex is 2, and the final result is 2E, 4E, 1D, 3D.
     */
    private void sort(List<SPPayCard> cardList) {
        if (cardList == null || cardList.size() <= 1) {
            return;
        }

        // AscSeqNum returns lhs minus rhs, so this is ascending by seqNum.
        Collections.sort(cardList, new AscSeqNum());
        int size = cardList.size();
        SPPayCard first = null;
        SPPayCard last = null;
        ListIterator<SPPayCard> li = cardList.listIterator();
        ListIterator<SPPayCard> ri = cardList.listIterator(size);
        int frontIndex = 0;
        int middleIndex = size;
        boolean find = false;

        // li advances only while its card is enabled, and ri moves back only while its card is
        // disabled, so each round at least one of them moves. The gap middleIndex - frontIndex
        // shrinks by 1 or 2, and the loop stops at 1 or 0, before the two cursors cross.
        while (true) {
            if (first == null || first.isEnable()) {
                frontIndex = li.nextIndex();
                first = li.next();
            }
            if (last == null || !last.isEnable()) {
                middleIndex = ri.previousIndex();
                last = ri.previous();
            }

            // li.set and ri.set replace the elements last returned by next() and previous(), which
            // sit at frontIndex and middleIndex. Swapping the locals as well leaves first enabled
            // and last disabled, so both cursors move in the next round.
            if (!first.isEnable() && last.isEnable()) {
                li.set(last);
                ri.set(first);
                SPPayCard tmp = first;
                first = last;
                last = tmp;
                find = true;
            }

            if (middleIndex - frontIndex <= 1) {
                break;
            }
        }

        // When no swap took place, the order from the first sort by seqNum is kept as it is.
        if (find) {
            // tailStartIndex marks where the disabled cards begin. It is just after first when
            // first is enabled, and it is at least just after last when last is enabled.
            int tailStartIndex = frontIndex;
            if (first.isEnable()) {
                ++tailStartIndex;
            }
            // If ri stopped on an enabled card, everything after it is disabled.
            if (last.isEnable()) {
                tailStartIndex = Math.max(tailStartIndex, middleIndex + 1);
            }
            // The swaps carried cards from the back to the front out of seqNum order, so each part
            // is sorted again on its own.
            Collections.sort(cardList.subList(0, tailStartIndex), new AscSeqNum());
            Collections.sort(cardList.subList(tailStartIndex, size), new AscSeqNum());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initView reads getIntent(), so without setIntent it would rebuild the list from the old
        // extras.
        setIntent(intent);
        initView();
    }

    @Override
    public void onBackPressed() {
        // With no cashier type the screen closes at once. Otherwise a confirm dialog asks first;
        // only the yes button closes the screen, and the no button has no listener.
        if(mCashierType == null){
            giveUpTransaction(null);
        } else {
            alert("", getString(R.string.wifipay_give_up_transaction),
                    getString(R.string.wifipay_common_yes), new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            giveUpTransaction(null);
                        }
                    }, getString(R.string.wifipay_common_no), null);
        }
    }

    /**
     * Always finishes with result code 2. The card_current extra holds the tapped card, or null
     * after a back press, so the caller tells the two cases apart by that extra.
     */
    private void giveUpTransaction(SPPayCard currentPayCard) {
        Intent intent = new Intent();
        intent.putExtra("card_current", currentPayCard);
        setResult(2, intent);
        finish();
    }

    private boolean isTransfer() {
        return mCashierType != null && SPCashierType.TRANSFER.getType().equals(mCashierType);
    }

    /**
     * Inner class that reads the activity's mList, defaultSeqNo, balance and isTransfer()
     * directly.
     */
    private class SelectCardAdapter extends BaseAdapter {

        private Context mContext;

        public SelectCardAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Row views are reused; the holder is stored under the wifipay_tag_1 key and read back
            // on reuse, so the child lookups run once per view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.wifipay_activity_selectcard_item, null);
                holder = new ViewHolder();
                holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.wifipay_card_item);
                holder.mBankLogo = (ImageView) convertView.findViewById(R.id.wifipay_bank_logo);  //银行logo
                holder.mCardInfo = (TextView) convertView.findViewById(R.id.wifipay_card_item_info);
                holder.mCardRemindInfo = (TextView) convertView.findViewById(R.id.wifipay_card_item_remind_info);
                holder.mCardBtnSelect = (SPImageView) convertView.findViewById(R.id.wifipay_card_item_btn);
                holder.mCardIconBg = (FrameLayout) convertView.findViewById(R.id.wifipay_select_card_icon);
                holder.mCardAdd = (ImageButton) convertView.findViewById(R.id.wifipay_select_card_add);
                holder.bottomLine = convertView.findViewById(R.id.wifipay_card_item_bottom_line); //分割线
                convertView.setTag(R.id.wifipay_tag_1, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.wifipay_tag_1);
            }

            SPPayCard payCard = (SPPayCard) getItem(position);
            if (payCard.isEnable()) {
                // In a transfer, an enabled card whose cardType is CR is still drawn disabled and
                // shows a hint from getRemindInfo; other enabled cards get dark text and no hint.
                if (isTransfer() && !TextUtils.isEmpty(payCard.cardType) && payCard.cardType.equals("CR")) {
                    convertView.setEnabled(false);
                    holder.mCardRemindInfo.setVisibility(View.VISIBLE);
                    holder.mCardRemindInfo.setText(getRemindInfo(payCard));
                } else {
                    convertView.setEnabled(true);
                    holder.mCardInfo.setTextColor(0xFF333333);
                    holder.mCardRemindInfo.setVisibility(View.GONE);
                }
            } else {
                // Disabled cards get grey text, and they show a hint only in a transfer.
                convertView.setEnabled(false);
                holder.mCardInfo.setTextColor(0xFF999999);
                if (isTransfer()) {
                    holder.mCardRemindInfo.setVisibility(View.VISIBLE);
                    holder.mCardRemindInfo.setText(getRemindInfo(payCard));
                }
            }

            // The NEW_CARD entry that initView appends shows the add button instead of a card
            // icon, takes its text from setAddName, and hides its bottom line.
            if (TextUtils.equals(payCard.getType(), "NEW_CARD")) {// 最后一个为：储蓄卡支付 或者快捷支付
                holder.mCardIconBg.setVisibility(View.GONE);
                holder.mCardInfo.setTextColor(0xFF666666);
                holder.mCardAdd.setVisibility(View.VISIBLE);
                holder.bgLayout.setBackgroundResource(R.drawable.wifipay_select_card_item);
                setAddName(payCard, holder.mCardInfo);
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                holder.mCardIconBg.setVisibility(View.VISIBLE);
                holder.mCardAdd.setVisibility(View.GONE);
                if (TextUtils.equals(payCard.getType(), "BALANCE")) {
                    holder.mBankLogo.setVisibility(View.GONE);
                    holder.mCardIconBg.setBackgroundResource(R.drawable.wifipay_select_card_change);
                } else {
                    String url = "";
                    // The logo is bound only while the ImageView has no tag. With an empty
                    // bankCode the URL stays empty, and the default bank logo resource id is
                    // passed along with it.
                    if (holder.mBankLogo.getTag() == null) {
                        if (!TextUtils.isEmpty(payCard.bankCode)) {
                            url = "http://bankinfo.example/bank_pic/" + payCard.bankCode.toLowerCase() + "/log/log.png";
                        }
                        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).bindBitmap(url, holder.mBankLogo, R.drawable.wifipay_banklogo_default, 0);
                    }
                    holder.mBankLogo.setVisibility(View.VISIBLE);
                    holder.mCardIconBg.setBackgroundResource(R.drawable.wifipay_select_card_bg);
                }
                holder.bgLayout.setBackgroundResource(R.drawable.wifipay_setting_item_bg_p);
                holder.mCardInfo.setText(payCard.getName(balance));
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            // The selection mark appears only on enabled rows other than NEW_CARD, and it is set
            // on the row whose seqNum equals defaultSeqNo. Both branches set the state because a
            // reused view may still carry the old one.
            if (payCard.isEnable() && !TextUtils.equals(payCard.getType(), "NEW_CARD")) {
                holder.mCardBtnSelect.setVisibility(View.VISIBLE);
                if(defaultSeqNo == payCard.seqNum ){ // 默认支付
                    holder.mCardBtnSelect.setSelected(true);
                }else {
                    holder.mCardBtnSelect.setSelected(false);
                }
            } else {
                holder.mCardBtnSelect.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so that it captures this row's position.
            holder.bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoDataInstrumented
                public void onClick(View view) {
                    SPAutoTrackApi.trackViewOnClick(view);
                    // Updating defaultSeqNo and refreshing marks the tapped row before the
                    // activity finishes and returns that card.
                    int defSeqNo = mList.get(position).seqNum;
                    if (defaultSeqNo != defSeqNo) {
                        defaultSeqNo = defSeqNo;
                        notifyDataSetChanged();
                    }
                    giveUpTransaction(mList.get(position));
                }
            });
            return convertView;
        }

        /**
         * Builds the transfer hint. A CONVENIENCE card gets one text when cardType is DR and the
         * credit text otherwise, a BALANCE entry gets balance formatted into its string, and any
         * other type gets an empty string.
         */
        private String getRemindInfo(SPPayCard card) {
            StringBuilder sb = new StringBuilder();
            if (TextUtils.equals(card.getType(), "CONVENIENCE")) {
                if (card.cardType.equals("DR")) {
                    sb.append(getString(R.string.wifipay_transfer_useless));
                } else {
                    sb.append(getString(R.string.wifipay_transfer_useless_credit));
                }
            } else if (TextUtils.equals(card.getType(), "BALANCE")) {
                sb.append(String.format(getString(R.string.wifipay_transfer_balance), balance));
            }
            return sb.toString();
        }

        private void setAddName(SPPayCard payCard, TextView textView) {
            // Uses the card's name with the wifipay_use text replaced by the wifipay_add text; an
            // empty name is set unchanged.
            String s = payCard.getName("");
            if (!TextUtils.isEmpty(s)) {
                s = s.replace(getString(R.string.wifipay_use), getString(R.string.wifipay_add));
            }
            textView.setText(s);
        }

        private class ViewHolder {
            RelativeLayout bgLayout;
            ImageView mBankLogo;
            TextView mCardInfo;
            TextView mCardRemindInfo;
            SPImageView mCardBtnSelect;
            FrameLayout mCardIconBg;
            ImageButton mCardAdd;
            View bottomLine;
        }
    }

    private static class AscSeqNum implements Comparator<SPPayCard> {
        @Override
        public int compare(SPPayCard lhs, SPPayCard rhs) {
            // Orders cards by seqNum, ascending; for example, 3 against 5 gives -2, so 3 comes
            // first.
            return lhs.seqNum - rhs.seqNum;
        }
    }
}
