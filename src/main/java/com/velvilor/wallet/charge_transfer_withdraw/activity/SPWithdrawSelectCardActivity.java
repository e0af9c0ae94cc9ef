/*
 * Lets the user pick a card for a withdrawal and hands it back to the caller. initView reads
 * several values from the launching intent: the card list, an optional new-card entry, the default
 * seqNum and the balance. It orders the cards with sort and fills mList, which MyAdapter renders.
 * Each row carries its position in a view tag, and onClick uses it to look up the card, returns it
 * as the "card" extra with RESULT_OK and finishes. onNewIntent swaps in the new intent and reruns
 * initView, so mList is rebuilt from scratch each time.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SPWithdrawSelectCardActivity extends SPBaseActivity implements View.OnClickListener {
    private MyAdapter mAdapter;
    private ArrayList<SPPayCard> mList = new ArrayList<SPPayCard>();
    /**
     * Index in mList of the row last clicked, read back from that row's view tag.
     */
    private int selectPosition;
    /**
     * seqNum of the card drawn as selected. It starts from the DEFAULT_PAY extra, which is -1 when
     * absent, and getView compares it with each card's seqNum.
     */
    private int mSqNum;
    /**
     * Balance text passed to each card's getName when its row label is built.
     */
    private String mBalance;
    private String poundageTex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_withdraw_select_card);
        setTitleContent(getString(R.string.wifipay_withdraw_select_card));
        this.poundageTex = getString(R.string.wifipay_withdraw_account_poundage);
        ListView listView = (ListView) findViewById(R.id.wifipay_withdraw_select_card_list);
        mAdapter = new MyAdapter(this);
        listView.setAdapter(mAdapter);
        // initView ends by notifying the adapter, so it has to run after the adapter is created
        // and attached.
        initView();
    }

    private void initView() {
        // Clearing first lets onNewIntent call this again without duplicating cards.
        mList.clear();
        // 添加“订单绑定新卡数据”
        boolean addCard = getIntent().getBooleanExtra("add_card", true);
        @SuppressWarnings("unchecked")
        ArrayList<SPPayCard> list = (ArrayList<SPPayCard>) getIntent()
                .getSerializableExtra("card_list");
        String bankId = getIntent().getStringExtra("select_card_type");
        mSqNum = getIntent().getIntExtra("DEFAULT_PAY", -1);
        mBalance = getIntent().getStringExtra("sp_balance");
        // add_card defaults to true, so a new-card entry built from select_card_type is appended
        // unless the caller turns it off. A missing card_list then becomes a one-item list.
        if (addCard) {
            if (list == null) {
                list = new ArrayList<SPPayCard>(1);
            }
            list.add(SPPayCard.newCard(bankId));
        }
        // sort returns at once for null and for lists of zero or one card.
        sort(list);
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.wifipay_withdraw_card_item) {
            // getView stores the position as an Integer tag. String.valueOf plus parseInt turns
            // that Object back into an int.
            selectPosition = Integer.parseInt(String.valueOf(v.getTag(R.id.wifipay_tag_2)));
            int sqNum = mList.get(selectPosition).seqNum;
            // Refresh only when a different card was chosen, so the selected marker moves before
            // the screen closes.
            if (mSqNum != sqNum) {
                mSqNum = sqNum;
                mAdapter.notifyDataSetChanged();
            }

            Intent intent = new Intent();
            intent.putExtra("card", mList.get(selectPosition));
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Orders cards by ascending seqNum with all enabled cards before all disabled ones, each group
     * in seqNum order. After a full sort, a head iterator walks forward over enabled cards and a
     * terminus iterator walks back over disabled ones. When they stop on a misplaced pair they
     * trade cards through set, which changes no sizes. Example E1, D2, E3, D4: head stops on D2 at
     * index 1, terminus on E3 at index 2. They swap, giving E1, E3, D2, D4, and the gap of 1 ends
     * the loop. headIndex then becomes 2 and each half is re-sorted.
     */
    private void sort(List<SPPayCard> cards) {
        if (cards == null || cards.size() <= 1) {
            return;
        }
        Collections.sort(cards, new AscSeqNum());
        int siz = cards.size();
        ListIterator<SPPayCard> head = cards.listIterator();
        ListIterator<SPPayCard> terminus = cards.listIterator(siz);
        int headIndex = 0;
        int terminusIndex = siz;
        SPPayCard headCard = null;
        SPPayCard terminusCard = null;
        boolean dirty = false;
        // Move enabled cards to the front by swapping from both ends
        do {
            if (headCard == null || headCard.isEnable()) {
                headIndex = head.nextIndex();
                headCard = head.next();
            }
            if (terminusCard == null || !terminusCard.isEnable()) {
                terminusIndex = terminus.previousIndex();
                terminusCard = terminus.previous();
            }
            if (!headCard.isEnable()) {
                if (terminusCard.isEnable()) {
                    head.set(terminusCard);
                    terminus.set(headCard);
                    dirty = true;
                    SPPayCard temp = headCard;
                    headCard = terminusCard;
                    terminusCard = temp;
                }
            }
        } while (terminusIndex - headIndex > 1);
        // headIndex marks the split between the groups. It is moved past the enabled cards at the
        // meeting point, so those cards fall in the front group. The re-sorts are only
        // needed after a swap has broken the seqNum order.
        if (dirty) {
            if (terminusCard.isEnable()) {
                headIndex = terminusIndex + 1;
            } else if (headCard.isEnable()) {
                headIndex++;
            }
            Collections.sort(cards.subList(0, headIndex), new AscSeqNum());
            Collections.sort(cards.subList(headIndex, siz), new AscSeqNum());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initView reads getIntent(), so the new intent must be stored first.
        setIntent(intent);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back key and title back button both finish with the same pair of slide animations.
        overridePendingTransition(R.anim.wifipay_activity_out_right,
                R.anim.wifipay_activity_in_left);
    }

    @Override
    public boolean onTitleLeftClick() {
        finish();
        overridePendingTransition(R.anim.wifipay_activity_out_right,
                R.anim.wifipay_activity_in_left);
        return true;
    }

    /**
     * Builds rows from mList and reads mBalance and mSqNum straight from the activity, so these
     * must be set before notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.wifipay_activity_withdraw_select_card_item, null);

                holder = new ViewHolder();
                holder.mCardInfo = (TextView) convertView.findViewById(R.id.wifipay_withdraw_card_info);
                holder.mRate = (TextView)convertView.findViewById(R.id.wifipay_withdraw_rate_content);
                holder.mCardBtn = (SPImageView) convertView
                        .findViewById(R.id.wifipay_withdraw_card_item_btn);
                // The holder goes under wifipay_tag_1, which leaves wifipay_tag_2 free for the row
                // position.
                convertView.setTag(R.id.wifipay_tag_1, holder);
            } else {
                // 既存的view，取得tag内的储存内容
                holder = (ViewHolder) convertView.getTag(R.id.wifipay_tag_1);
            }
            // The last row gets a transparent background and every other row gets the card
            // background.
            if (position == mList.size() - 1) {
                convertView.setBackgroundColor(0x00FFFFFF);
            } else {
                convertView.setBackgroundResource(R.drawable.wifipay_wallet_card_desk_bg);
            }

            SPPayCard item = (SPPayCard) getItem(position);
            holder.mCardInfo.setText(item.getName(mBalance));
            if (item.isEnable()) {
                convertView.setEnabled(true);
                convertView.setVisibility(View.VISIBLE);
                holder.mRate.setVisibility(View.GONE);
            } else {
                // Disabled cards stay in mList and in getCount, but their rows are hidden. Because
                // row views are reused, the enabled branch sets VISIBLE again.
                convertView.setVisibility(View.GONE);
            }
            if (mSqNum == item.seqNum) {
                holder.mCardBtn.setSelected(true);
            } else {
                holder.mCardBtn.setSelected(false);
            }
            // onClick reads this position to find the chosen card in mList.
            convertView.setTag(R.id.wifipay_tag_2, position);
            convertView.setOnClickListener(SPWithdrawSelectCardActivity.this);
            return convertView;
        }

        private class ViewHolder {
            TextView mCardInfo;
            TextView mRate;
            SPImageView mCardBtn;
        }
    }

    /**
     * Gives ascending order by seqNum. Plain subtraction is used, which is only exact while the
     * difference between seqNum values fits in an int.
     */
    private static class AscSeqNum implements Comparator<SPPayCard> {
        @Override
        public int compare(SPPayCard lhs, SPPayCard rhs) {
            return lhs.seqNum - rhs.seqNum;
        }
    }

}
