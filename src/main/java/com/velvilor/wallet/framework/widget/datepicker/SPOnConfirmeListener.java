package com.velvilor.wallet.framework.widget.datepicker;

/**
 * Receives the date chosen in SPAlertView, written as yyyy年MM月dd日 (e.g. 2030年05月01日).
 */
public interface SPOnConfirmeListener {
    /**
     * choiceTime is never null; month and day are always two digits.
     */
    void result(String choiceTime);
}
