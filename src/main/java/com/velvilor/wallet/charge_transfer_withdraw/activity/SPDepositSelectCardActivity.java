/*
 * Lets the user pick one card from a list passed in the launching Intent and returns that card to
 * the caller. initView reads the extras, can append a new-card entry, and reorders the list so
 * enabled cards come before disabled ones, each part ascending by seqNum. It then fills mList,
 * which the inner adapter draws. Taps on rows reach onClick because getView sets the activity as
 * each row's listener. The row position, stored as a view tag, selects the card that is returned
 * with result code 2.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class SPDepositSelectCardActivity extends SPBaseActivity implements View.OnClickListener {
    private MyAdapter mAdapter;
    private ArrayList<SPPayCard> mList = new ArrayList<>();
    /**
     * seqNum of the card drawn as selected; it starts from the DEFAULT_PAY extra, or -1 when that
     * is absent, and changes when a row is tapped.
     */
    private int mSqNum;
    private String mBalance;
    private int selectPosition;
    private static final float SCALE = 0.8f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Narrows the window to 80% of the display width; a 1080-pixel-wide display gives 864, and
        // the int cast drops any fraction.
        p.width = (int) (d.getWidth() * SCALE);
        getWindow().setAttributes(p);
        setTitleBarVisibility(View.GONE);
        setStatusBar(false);
        setContentView(R.layout.wifipay_activity_deposit_select_card);
        if (Build.VERSION.SDK_INT > 11) {
            // Touching outside the window then no longer closes the activity.
            setFinishOnTouchOutside(false);
        }
        ListView lv = (ListView) findViewById(R.id.wifipay_select_card_list);
        findViewById(R.id.wifipay_select_card_cancel).setOnClickListener(this);
        mAdapter = new MyAdapter(this);
        lv.setAdapter(mAdapter);
        // initView must run after mAdapter is created, because it ends by calling
        // notifyDataSetChanged on it.
        initView();
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_withdraw_card_item) {
            // getView stored this position under wifipay_tag_2. It indexes mList, so it holds only
            // while mList matches what the adapter last drew.
            selectPosition = Integer.parseInt(String.valueOf(v.getTag(R.id.wifipay_tag_2)));
            int sqNum = mList.get(selectPosition).seqNum;
            if (mSqNum != sqNum) {
                mSqNum = sqNum;
                mAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent();
            intent.putExtra("bankName", (SPPayCard) mList.get(selectPosition));
            // Result code 2 carries the chosen card under the extra key bankName. The cancel
            // branch finishes without calling setResult, so the caller gets the default canceled
            // result.
            setResult(2, intent);
            finish();
        } else if (v.getId() == R.id.wifipay_select_card_cancel) {
            finish();
        }
    }

    /**
     * Reorders cards so enabled ones come before disabled ones, each part ascending by seqNum. A
     * null list or one with a single element is left untouched.
     */
    private void sort(List<SPPayCard> cardList) {
        if (cardList == null || cardList.size() <= 1) return;
        Collections.sort(cardList, new AscSeqNum());

        // Move enabled cards to the front by swapping from both ends, then sort each part
        final int end = cardList.size();
        // Two cursors walk toward each other: prev stops on a disabled card and last stops on an
        // enabled one, and such a pair is swapped. ListIterator.set is not a structural change on
        // an ArrayList, so both iterators stay usable after a swap.
        ListIterator<SPPayCard> prev = cardList.listIterator();
        ListIterator<SPPayCard> last = cardList.listIterator(end);
        SPPayCard prevKey = null, lastKey = null;
        int prevIndex = 0, lastIndex = end;
        boolean swapped = false;
        while (true) {
            // A null key forces the first step on both sides. After that, each cursor advances
            // only while its current card already belongs on its side.
            if (prevKey == null || (prevKey.isEnable())) {
                prevIndex = prev.nextIndex();
                prevKey = prev.next();
            }
            if (lastKey == null || !(lastKey.isEnable())) {
                lastIndex = last.previousIndex();
                lastKey = last.previous();
            }

            // Example with seqNums [1 disabled, 2 enabled, 3 enabled]: the first pass swaps
            // indexes 0 and 2, giving [3, 2, 1]. The second pass meets at index 1 and stops.
            // prevNewEnd becomes 2, and sorting the two parts yields [2, 3, 1].
            if (!(prevKey.isEnable()) && (lastKey.isEnable())) {
                prev.set(lastKey);
                last.set(prevKey);
                SPPayCard t = prevKey;
                prevKey = lastKey;
                lastKey = t;
                swapped = true;
            }
            if ((lastIndex - prevIndex) <= 1)
                break;
        }
        // Without any swap, the list keeps the order from the first full sort.
        if (!swapped) return;
        int prevNewEnd = prevIndex;
        // prevNewEnd is the first index of the disabled part; it moves one past prevIndex when the
        // card there is enabled, or one past lastIndex when the card there is enabled.
        if (prevKey.isEnable()) {
            prevNewEnd++;
        }
        if (lastKey.isEnable()) {
            prevNewEnd = lastIndex + 1;
        }
        // The swaps break the seqNum order, so each part is sorted again on its own.
        Collections.sort(cardList.subList(0, prevNewEnd), new AscSeqNum());
        Collections.sort(cardList.subList(prevNewEnd, end), new AscSeqNum());
    }

    /**
     * Sorts ascending by seqNum; the subtraction can overflow if seqNum values are far apart.
     */
    private static class AscSeqNum implements Comparator<SPPayCard> {
        public int compare(SPPayCard lhs, SPPayCard rhs) {
            return lhs.seqNum - rhs.seqNum;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new Intent lets initView read its extras instead of those from the first
        // launch.
        setIntent(intent);
        initView();
    }

    private void initView() {
        // mList is rebuilt on every call, so a relaunch does not add to the old entries.
        mList.clear();
        // add_card defaults to true, so the new-card entry is appended unless the caller turns it
        // off.
        boolean addCard = getIntent().getBooleanExtra("add_card", true);
        ArrayList<SPPayCard> cardList = (ArrayList) getIntent().getSerializableExtra("card_list");
        String selectCardType = getIntent().getStringExtra("select_card_type");
        mSqNum = getIntent().getIntExtra("DEFAULT_PAY", -1);
        mBalance = getIntent().getStringExtra("sp_balance");

        if (addCard) {
            if (cardList == null) {
                cardList = new ArrayList<>(1);
            }
            cardList.add(SPPayCard.newCard(selectCardType));

        }
        sort(cardList);
        mList.addAll(cardList);
        mAdapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifipay_activity_deposit_selectcard_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mCardInfo = (TextView) convertView.findViewById(R.id.wifipay_withdraw_card_info);
                viewHolder.mCardBtn = (SPImageView) convertView.findViewById(R.id.wifipay_withdraw_card_item_btn);
                // The holder and the row position use separate tag keys, so they do not overwrite
                // each other on a recycled view.
                convertView.setTag(R.id.wifipay_tag_1, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.id.wifipay_tag_1);
            }
            int size = mList.size() - 1;
            // The last row gets a transparent background; every other row gets the item background
            // drawable.
            if (position == size) {
                convertView.setBackgroundColor(0x00FFFFFF);
            } else {
                convertView.setBackgroundResource(R.drawable.wifipay_wallet_card_desk_bg);
            }
            SPPayCard card = (SPPayCard) getItem(position);

            viewHolder.mCardInfo.setText(card.getName(mBalance));

            if (card.isEnable()) {
                convertView.setEnabled(true);
                viewHolder.mCardInfo.setTextColor(0xff333333);
            } else {
                // A disabled card's row is set not enabled and its text greyed. Android does not
                // deliver clicks to a view that is not enabled, so such a card cannot be chosen.
                convertView.setEnabled(false);
                viewHolder.mCardInfo.setTextColor(0xff999999);
            }
            // The selection mark follows mSqNum. After onClick updates it and calls
            // notifyDataSetChanged, the mark moves to the tapped card.
            if (mSqNum == card.seqNum) {
                viewHolder.mCardBtn.setSelected(true);
            } else {
                viewHolder.mCardBtn.setSelected(false);
            }
            convertView.setTag(R.id.wifipay_tag_2, position);
            convertView.setOnClickListener(SPDepositSelectCardActivity.this);
            return convertView;
        }

        private class ViewHolder {
            boolean needReInflate;
            TextView mCardInfo;
            SPImageView mCardBtn;
        }
    }

}
