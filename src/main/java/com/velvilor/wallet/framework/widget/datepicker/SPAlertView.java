/*
 * Builds the whole AlertDialog once, in the constructor, around a DatePicker inflated from a
 * layout, and show only displays it. The picker is bounded to the given years and opens on today,
 * clamped into those bounds. The confirm button reads the picker and hands the formatted date to
 * the listener.
 */
package com.velvilor.wallet.framework.widget.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.velvilor.wallet.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog limited to the years startYear to endYear (both whole years). Confirming
 * passes the date to the listener as yyyy年MM月dd日; cancelling passes nothing.
 */
public class SPAlertView {
    private final AlertDialog mDialog;

    public SPAlertView(String title, Context context, int startYear, int endYear,
                       final SPOnConfirmeListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.wifipay_framework_date_picker, null);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.wifipay_date_picker);

        Calendar min = Calendar.getInstance();
        // clear drops the current time of day, so each bound falls at midnight of its day rather
        // than at the moment the dialog is built.
        min.clear();
        min.set(startYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(endYear, Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());

        // Starts on today, moved into the allowed range when today lies outside it.
        Calendar start = Calendar.getInstance();
        // For example, with years 1990 to 2000 and a later today, start becomes max and the picker
        // opens on 31 December 2000.
        if (start.before(min)) {
            start = min;
        } else if (start.after(max)) {
            start = max;
        }
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.wifipay_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits a value still being typed into a picker field
                        // before the date is read.
                        picker.clearFocus();
                        if (listener != null) {
                            // getMonth is zero-based, hence the +1. For example, 5 March 2030
                            // reads month 2 and prints 2030年03月05日.
                            listener.result(String.format(Locale.CHINA, "%04d年%02d月%02d日",
                                    picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                        }
                    }
                })
                .setNegativeButton(R.string.wifipay_common_cancel, null)
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
