/*
 * Feeds a sticky-header list of wallet bill records that are grouped by the calendar month of
 * their trade time. refreshAdapter takes the record list and derives three things from it: the
 * start row of each month section, a section number for each row that serves as its header id, and
 * the trade time of each section's first row, which serves as the section label. Same-month
 * records must be adjacent to share a section, because only consecutive rows are compared. Row
 * views show a title, a date, a signed and coloured amount, and a status. Header views turn a
 * row's trade time into a month title relative to the month in which the adapter was created.
 */
package com.velvilor.wallet.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPDateTimeUtil;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.framework.widget.stickylistheaders.SPStickyListHeadersAdapter;
import com.velvilor.wallet.home.response.SPWalletDetailResp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SPWalletBillStickyAdapter extends BaseAdapter implements SPStickyListHeadersAdapter, SectionIndexer {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Rows in display order; refreshAdapter and clear replace the whole list.
     */
    private List<SPWalletDetailResp.ResultObjectBean.ListBean> mBillDetails;
    /**
     * Row position where each month section starts; the first entry is 0 whenever the list is
     * non-empty.
     */
    private int[] mSectionIndices;
    private List<BillCount> mBillCounts;
    private String[] mSectionLetters;
    /**
     * Section number of every row, the same length as mBillDetails after a non-empty refresh;
     * getHeaderId reads it.
     */
    private ArrayList<Integer> mLettersId;
    private final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared with getHeaderTitle, which overwrites its time on each call; the constructor uses it
     * once to capture the current year and month.
     */
    private Calendar calendar;
    private DateFormat df;
    private int mCurYear;
    private int mCurMonth;
    private float mPay = 0f;
    private float mIncome = 0f;

    public SPWalletBillStickyAdapter(Context mContext) {
        // Only the application context is kept, but the inflater is built from the context that
        // was passed in, because the parameter shadows the field.
        this.mContext = mContext.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        calendar = Calendar.getInstance();
        df = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date();
        calendar.setTime(date);
        mCurYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1-12, which matches the month computed
        // in getHeaderTitle.
        mCurMonth = calendar.get(Calendar.MONTH) + 1;
    }

    public void refreshAdapter(List<SPWalletDetailResp.ResultObjectBean.ListBean> items) {
        this.mBillDetails = items;
        // Indices must be computed before letters because getSectionLetters reads mSectionIndices,
        // and this call also rebuilds mLettersId.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        setAmount();
        notifyDataSetChanged();
    }

    private int[] getSectionIndices() {
        if (mBillDetails != null && mBillDetails.size() > 0) {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            mLettersId = new ArrayList<Integer>();
            // Each row is compared with the first row of the current section, not with the first
            // row of the list, so a month that appears again after a different month opens a new
            // section with a new header id.
            String latestTime = mBillDetails.get(0).tradeTime;
            sectionIndices.add(0);
            int i = 0;
            int row = 0;
            for (SPWalletDetailResp.ResultObjectBean.ListBean item : mBillDetails) {
                String str = item.tradeTime;
                if (!SPDateTimeUtil.compareTwoDate(str, latestTime, "yyyy-MM")) {
                    i++;
                    // The section starts at this row's position; for 05,05,04 that gives {0,2}.
                    sectionIndices.add(row);
                    latestTime = str;
                }
                row++;
                // Recorded after the possible increment, so a section's first row already carries
                // the new number: months 05,05,04 give ids 0,0,1.
                mLettersId.add(i);
            }
            int[] sections = new int[sectionIndices.size()];
            for (int j = 0; j < sectionIndices.size(); j++) {
                sections[j] = sectionIndices.get(j);
            }
            return sections;
        }
        // Null or empty input yields no sections.
        return new int[0];
    }

    /**
     * Rebuilds mBillCounts so that it ends with one entry per row. Each month change pads the list
     * up to the current row index, and the last row pads it up to the list size. For months
     * 05,05,04, the change at row 2 adds two entries and the last row adds one, giving three.
     */
    private void setAmount() {
        if (mBillDetails != null && mBillDetails.size() > 0) {
            String latestTime = mBillDetails.get(0).tradeTime;
            mBillCounts = new ArrayList<>();
            int size = mBillDetails.size();
            mPay = 0f;
            mIncome = 0f;
            String currentMonth = "";
            for (int i = 0; i < size; i++) {
                String str = mBillDetails.get(i).tradeTime;
                if (!SPDateTimeUtil.compareTwoDate(mBillDetails.get(i).tradeTime, latestTime, "yyyy-MM")) {
                    int spaceInterval = mBillCounts.size();
                    for (int k = spaceInterval; k < i; k++) {
                        addBillCount();
                    }
                    latestTime = str;
                    mPay = 0f;
                    mIncome = 0f;
                }
                if (!SPDateTimeUtil.compareTwoDate(currentMonth, latestTime, "yyyy-MM")) {
                    currentMonth = latestTime;
                }
                if (size - 1 == i) {
                    int spaceInterval = mBillCounts.size();
                    for (int k = spaceInterval; k < size; k++) {
                        addBillCount();
                    }
                }
            }
        }
    }

    private void addBillCount() {
        DecimalFormat df = new DecimalFormat("0.00");
        String _pay = df.format(mPay);
        String _income = df.format(mIncome);
        BillCount billCount = new BillCount(_pay, _income);
        mBillCounts.add(billCount);
    }

    private String[] getSectionLetters() {
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return new String[0];
        }
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // Each label is the full trade time string of the section's first row, not a formatted
            // month.
            letters[i] = mBillDetails.get(mSectionIndices[i]).tradeTime;
        }
        return letters;
    }

    @Override
    public int getCount() {
        // The list is null before the first refresh, so the count is 0 then.
        return mBillDetails == null ? 0 : mBillDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return mBillDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.wifipay_home_bill_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.wifipay_home_bill_item_title);
            holder.pay_status = (TextView) convertView.findViewById(R.id.wifipay_home_bill_item_status);
            holder.time = (TextView) convertView.findViewById(R.id.wifipay_home_bill_item_time);
            holder.money = (TextView) convertView.findViewById(R.id.wifipay_home_bill_item_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SPWalletDetailResp.ResultObjectBean.ListBean item = mBillDetails.get(position);
        holder.title.setText(getCommodity(item));
        holder.time.setText(getSubTime(item.tradeTime));
        holder.money.setText(getAmount(item));
        holder.money.setTextColor(getAmountColor(item));
        holder.pay_status.setText(item.statusDesc);
        // Integer.valueOf throws NumberFormatException if status is not a decimal integer.
        // Statuses 0 and 3 get the first colour, and every other value gets the second.
        int stat = Integer.valueOf(item.status);
        if (stat == 0 || stat == 3) {
            holder.pay_status.setTextColor(mContext.getResources().getColor(R.color.wifipay_color_ef6f07));
        } else {
            holder.pay_status.setTextColor(mContext.getResources().getColor(R.color.wifipay_color_b6b6b6));
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView pay_status;
        TextView time;
        TextView money;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.wifipay_home_bill_list_header, parent, false);
            holder.header_date = (TextView) convertView.findViewById(R.id.wifipay_bill_item_header_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The title comes from the row at this position, so any row of a month produces that
        // month's header.
        holder.header_date.setText(getHeaderTitle(mBillDetails.get(position).tradeTime));
        return convertView;
    }

    class HeaderViewHolder {
        TextView header_date;
        TextView header_money;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one section share this id, so the id changes exactly where a new section starts.
        return mLettersId.get(position);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range indices are clamped to the first or last section rather than rejected.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after position and returns the section before it.
        // With starts {0,2}, position 1 returns 0, and position 2 falls through to the last
        // section, 1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    public void clear() {
        // Resets the rows and the section arrays, so getCount returns 0 and section lookups see no
        // sections.
        mBillDetails = new ArrayList<SPWalletDetailResp.ResultObjectBean.ListBean>();
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();
    }

    private String getSubTime(String time) {
        // With the yyyy-MM-dd HH:mm:ss format, the first 11 characters are the date plus the
        // following space. Strings of 11 characters or fewer give an empty time.
        if (time != null && !"".equals(time) && time.length() > 11) {
            return time.substring(0, 11);
        }
        return "";
    }

    private String getCommodity(SPWalletDetailResp.ResultObjectBean.ListBean bill) {
        String commodity = bill.bizDesc;
        if ("transfer".equals(bill.bizCode)) {
            // Transfers ignore bizDesc: direction 2 picks the incoming-transfer string, and any
            // other value picks the outgoing one. Integer.valueOf throws if direction is not
            // numeric.
            if (Integer.valueOf(bill.direction) == 2) {
                return mContext.getString(R.string.wifipay_bill_transfer_income_simple);
            } else {
                return mContext.getString(R.string.wifipay_bill_transfer_out_simple);
            }
        }
        return commodity;
    }

    public static String getAmount(SPWalletDetailResp.ResultObjectBean.ListBean bill) {
        if (bill == null) {
            return "";
        }
        String amount = bill.amount;
        int direction = Integer.valueOf(bill.direction);
        String result;
        // Direction 2 or the deposit business code counts as incoming and gets a plus sign;
        // everything else gets a minus. The amount text is otherwise used exactly as received.
        if (direction == 2 || "deposit".equals(bill.bizCode)) {
            result = "+" + amount;
        } else {
            result = "-" + amount;
        }
        return result;
    }

    public static int getAmountColor(SPWalletDetailResp.ResultObjectBean.ListBean bill) {
        int direction = Integer.valueOf(bill.direction);
        int result;
        // Uses the same incoming test as getAmount, so a row's sign and colour always agree.
        if (direction == 2 || "deposit".equals(bill.bizCode)) {
            // opaque red
            result = 0xFFFF0000;
        } else {
            result = SPResourcesUtil.getColor(R.color.wifipay_color_333333);
        }
        return result;
    }

    private String getHeaderTitle(String time) {
        if (time != null && !"".equals(time) && time.length() > 11) {
            Date date = new Date();
            try {
                date = df.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            String dateTime;
            // Earlier years show the year and month joined by a dot, with no zero padding, so
            // month 7 becomes 7, not 07. The current month gets its own string. Any other month,
            // including one in a later year, shows the month number alone.
            if (year < mCurYear) {
                dateTime = String.format(mContext.getString(R.string.wifipay_bill_his_month), year + "." + month);
            } else if (year == mCurYear && month == mCurMonth) {
                dateTime = mContext.getString(R.string.wifipay_bill_cur_month);
            } else {
                dateTime = String.format(mContext.getString(R.string.wifipay_bill_his_month), month + "");
            }
            return dateTime;
        }
        return "";
    }

    /**
     * Holds a pay value and an income value, each formatted with two decimal places by
     * addBillCount.
     */
    class BillCount {

        String _pay;
        String _income;

        public BillCount(String pay, String income) {
            this._pay = pay;
            this._income = income;
        }
    }
}
