/*
 * An EditText set up for ID card numbers. Each of the three constructors passes its arguments to
 * the matching EditText constructor and then runs init, so the field behaves the same whether it
 * is built in code or inflated from XML.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Single-line field for an ID card number: at most 18 characters, letters shown upper case (the
 * check character X).
 */
public class SPValidatorInputView extends EditText {
    private static final int ID_CARD_LENGTH = 18;

    public SPValidatorInputView(Context context) {
        super(context);
        init();
    }

    public SPValidatorInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SPValidatorInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        // Filters run on typed and pasted text alike. The length filter drops anything past 18
        // characters, and AllCaps turns a lower-case x into X. The CAP_CHARACTERS flag above only
        // asks the keyboard for capitals.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(ID_CARD_LENGTH), new InputFilter.AllCaps()});
    }
}
