/*
 * Lists the professions from a string-array resource and returns the one the user taps to the
 * caller. onCreate reuses a list layout, hides its footer advert and dividers, and copies the
 * array into mDatas for the adapter. Tapping a row marks it, sets RESULT_OK with its text under
 * the "profession" extra and finishes. This is how SPPersonalDataActivity receives its job value.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SPSelectJobActivity extends SPBaseActivity {
    private ArrayList<String> mDatas;
    /**
     * Row whose check image is shown, where -1 means none; it is set only just before finishing,
     * so every fresh opening starts unmarked.
     */
    private int mDefaultPos = -1;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_bank_list);
        setTitleContent(getString(R.string.wifipay_personal_info_profession));
        ListView listview = (ListView) findViewById(R.id.wifipay_bank_manager_item);
        LinearLayout footer_ad = (LinearLayout) findViewById(R.id.wifipay_bottom_advert);
        footer_ad.setVisibility(View.GONE);
        // Zeroes any margins the shared layout gives the list, so the list sits without them.
        ViewGroup.LayoutParams lp = listview.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
        }
        listview.setLayoutParams(lp); // 注意这个要设置，不然没有效果
        listview.setDividerHeight(0);
        bundle = new Bundle();
        // typeArray is assigned during construction, before onCreate runs, so it is ready here;
        // the list is filled only while it is empty, so no item is added twice.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (mDatas.size() == 0) {
            Collections.addAll(mDatas, typeArray);
        }
        listview.setAdapter(new PersonDataProfessionAdapter(mDatas));
    }

    // 职业
    String[] typeArray = SPResourcesUtil.getStringArray(R.array.wifipay_personal_profession_details);

    private class PersonDataProfessionAdapter extends BaseAdapter {

        private List<String> mContentDatas;

        public PersonDataProfessionAdapter(List<String> mContentDatas) {
            this.mContentDatas = mContentDatas;
        }

        public void refreshAdapter(List<String> mContentDatas) {
            this.mContentDatas = mContentDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
            return null == mContentDatas ? 0 : mContentDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            PersonalViewHolder mViewHolder;
            // Inflates a row only when no recycled view is given; recycled rows reuse the holder
            // stored in their tag and skip the view lookups.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.wifipay_fragment_person_profession_item, parent, false);
                mViewHolder = new PersonalViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (PersonalViewHolder) view.getTag();
            }
            // INVISIBLE rather than GONE keeps the image's space in every row.
            if (mDefaultPos == position) {
                mViewHolder.mProfessionImage.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mProfessionImage.setVisibility(View.INVISIBLE);
            }
            mViewHolder.mProfessionText.setText(mContentDatas.get(position));
            // The listener is set again on every bind because recycled rows change position; each
            // listener keeps the position it was bound for.
            mViewHolder.mProfessionReleative.setOnClickListener(new View.OnClickListener() {

                @Override
                @AutoDataInstrumented
                public void onClick(View v) {
                    SPAutoTrackApi.trackViewOnClick(v);
                    mDefaultPos = position;
                    notifyDataSetChanged();
                    // The "profession" key must match the extra read in
                    // SPPersonalDataActivity.onActivityResult.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("profession", mContentDatas.get(position)));
                    finish();
                }
            });
            return view;
        }

        class PersonalViewHolder {
            RelativeLayout mProfessionReleative;
            TextView mProfessionText;
            ImageView mProfessionImage;

            PersonalViewHolder(View view) {
                this.mProfessionReleative = (RelativeLayout) view.findViewById(R.id.wifipay_personal_profession_releative);
                this.mProfessionText = (TextView) view.findViewById(R.id.wifipay_personal_profession_text);
                this.mProfessionImage = (ImageView) view.findViewById(R.id.wifipay_personal_profession_logo);
            }
        }
    }

}
