/*
 * Supplies list rows for transfer contacts, showing each payee's name and login name in masked
 * form. refreshAdapter swaps the backing list, and getCount treats a null list as empty. getView
 * reuses row views through a ViewHolder kept in the view tag.
 */
package com.velvilor.wallet.charge_transfer_withdraw.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPContactsDetail;

import java.util.ArrayList;

public class SPTransferContactsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SPContactsDetail> contactList;

    public SPTransferContactsAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Only stores the reference. No change notification is sent from here.
     */
    public void refreshAdapter(ArrayList<SPContactsDetail> contactList) {
        this.contactList = contactList;
    }

    @Override
    public int getCount() {
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.wifipay_item_transfer_linkman, parent, false);
            holder.mName = (TextView) view.findViewById(R.id.wifipay_item_transfer_name);
            holder.mPhoneNumber = (TextView) view.findViewById(R.id.wifipay_item_transfer_number);
            view.setTag(holder);
        }
        String person=contactList.get(position).payeeName;
        // Empty names and names containing Chinese characters make the name view invisible, which
        // keeps its space in the layout.
        if (TextUtils.isEmpty(person) || SPStringUtil.containChinese(person)) {
            holder.mName.setVisibility(View.INVISIBLE);
        }else{
            holder.mName.setVisibility(View.VISIBLE);
            // Longer names show "*" plus the last two characters, so "Alice" becomes "*ce". Names
            // of one or two characters drop the first one, so "Al" becomes "*l".
            if(person.length()>2) {
                holder.mName.setText("*" + person.substring(person.length()-2));
            }else{
                holder.mName.setText("*" + person.substring(1));
            }
        }

        String phoneNumber = contactList.get(position).payeeLoginName;
        // Mask characters 3..7 of the login name
        String masked = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);

        // Non-email login names show the first three characters, four stars, then everything from
        // index 7, so "13812345678" becomes "138****5678".
        if (!SPStringUtil.checkEmail(phoneNumber)) {
            holder.mPhoneNumber.setText(masked);
        }else{
            // Email addresses are masked by maskEmail on the original login name.
            holder.mPhoneNumber.setText(SPStringUtil.maskEmail(phoneNumber));
        }
        return view;
    }

    class ViewHolder {
        TextView mName;
        TextView mPhoneNumber;
    }
}
