/*
 * A labelled text-input row built from one inflated layout and set up from XML attributes at
 * construction. It has a title, an input field and an optional bottom divider. Every constructor
 * with attributes runs initFromAttributes, which inflates the layout, turns the stub into the
 * EditText, and then applies the title, the text or hint, the length limit, the input type, the
 * colors, the left margin and the divider. After that the public setters pass straight to the
 * inner EditText. Text changes reach an ITextChangedListener through a watcher that holds both
 * ends weakly.
 */
package com.velvilor.wallet.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.wallet.R;

import java.lang.ref.WeakReference;

public class SPEditTextView extends SPLinearLayout {
    private TextView mBarTitle;
    private EditText mBarContent;
    private View mLine;
    /**
     * One shared empty array, used to clear all input filters when no max length is given.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];
    private FrameLayout contentFrameLayout;

    /**
     * 输入框模式
     */
    public static class Mode {
        public static final int CLEAR = 1;
        public static final int EYE = 2;
    }

    /**
     * Receives the full current text after each edit, together with the row it came from.
     */
    public interface ITextChangedListener {
        void onTextChanged(SPEditTextView subject, String content);
    }

    public SPEditTextView(Context context) {
        this(context, null);
    }

    public SPEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);

    }

    public SPEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void inflateView(Context context, int mode) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflate = LayoutInflater.from(context);
        // Attaching with true merges the layout into this vertical layout, so the title, the
        // content frame and the divider become its children.
        View contentView = inflate.inflate(R.layout.wifipay_framework_edit_text_view, this, true);
        contentFrameLayout = (FrameLayout) contentView.findViewById(R.id.wifipay_text_view_content);
        mBarTitle = (TextView) contentView.findViewById(R.id.wifipay_text_view_title);
        mLine = contentView.findViewById(R.id.wifipay_text_line);
        ViewStub clearStub = (ViewStub) contentView
                .findViewById(R.id.wifipay_view_stub_clear);
        // Inflating the stub replaces it with the view it declares, and the cast requires that
        // view to be an EditText.
        mBarContent = (EditText) clearStub.inflate();
    }

    /**
     * Reads the SPEditTextView styleable and inflates the layout on each call, so it runs once per
     * instance; after recycle no attribute can be read.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SPEditTextView);
        // 初始化布局
        inflateView(context, a.getInt(R.styleable.SPEditTextView_wifipay_mode, Mode.CLEAR));
        // 标题
        mBarTitle.setText(a.getText(R.styleable.SPEditTextView_wifipay_barTitle));
        // 标题颜色
        mBarTitle.setTextColor(a.getColor(R.styleable.SPEditTextView_wifipay_title_color,
                getResources().getColor(R.color.wifipay_color_353535)));
        // 内容
        CharSequence content = a.getText(R.styleable.SPEditTextView_wifipay_barContent);
        // A non-empty barContent attribute wins, and the hint is set only when there is no preset
        // text.
        if (TextUtils.isEmpty(content)) {
            //  显示hint
            setHint(a.getText(R.styleable.SPEditTextView_android_hint));
        } else {
            setText(content);
        }
        // 最大长度
        int maxLength = a.getInt(R.styleable.SPEditTextView_android_maxLength, -1);
        // A maxLength of 0 is kept as a limit that blocks all input; only the -1 default or a
        // negative value clears the filters, and this also drops any filter set earlier.
        if (maxLength >= 0) {
            mBarContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            mBarContent.setFilters(NO_FILTERS);
        }
        // Without an inputType attribute, TYPE_NULL is applied.
        int inputType = a.getInt(R.styleable.SPEditTextView_android_inputType, EditorInfo.TYPE_NULL);
        mBarContent.setInputType(inputType);
        // 内容颜色
        int contentColor = a.getColor(R.styleable.SPEditTextView_wifipay_content_color,
                getResources().getColor(R.color.wifipay_color_353535));
        mBarContent.setTextColor(contentColor);
        int contentMargin = a.getDimensionPixelOffset(R.styleable.SPEditTextView_wifipay_content_margin_left, 0);
        // The cast assumes the content frame sits directly in a LinearLayout. The margin is
        // written into its existing params object.
        LinearLayout.LayoutParams contentLayoutParams = (LayoutParams) contentFrameLayout.getLayoutParams();
        contentLayoutParams.leftMargin = contentMargin;
        // 是否显示线条
        setLineShow(a.getBoolean(R.styleable.SPEditTextView_wifipay_show_line, true));
        a.recycle();
    }

    /**
     * 是否显示底部分割线
     * @param show true 显示, false 隐藏
     */
    public void setLineShow(boolean show) {
        if (show)
            mLine.setVisibility(VISIBLE);
        else
            mLine.setVisibility(GONE);
    }
    /**
     * Passes the state on to the inner EditText, which the parent call alone does not change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mBarContent.setEnabled(enabled);
    }

    public String getText() {
        return mBarContent.getText().toString();
    }

    public void setText(CharSequence text) {
        mBarContent.setText(text);
    }

    public void setText(int resid) {
        mBarContent.setText(resid);
    }

    public void setHint(CharSequence hint) {
        mBarContent.setHint(hint);
    }

    public void setHint(int hint) {
        mBarContent.setHint(hint);
    }

    public void setWPTextAppearance(int resid) {
        mBarContent.setTextAppearance(getContext(), resid);
    }

    /**
     * 对外暴露EditText
     */
    public EditText getEditText() {
        return mBarContent;
    }

    /**
     * Each non-null call adds another watcher and none is ever removed, so two calls deliver every
     * change twice; a null listener is ignored.
     */
    public void setTextChangedListener(ITextChangedListener l) {
        if (null != l) {
            mBarContent.addTextChangedListener(new EditTextWatch(this, l));
        }
    }

    /**
     * Holds the view and the listener only weakly, so the caller must keep its own strong
     * reference to the listener or the callbacks stop once it is collected.
     */
    private static class EditTextWatch implements TextWatcher {

        public EditTextWatch(SPEditTextView subject, ITextChangedListener l) {
            mSubject = new WeakReference<SPEditTextView>(subject);
            mListener = new WeakReference<ITextChangedListener>(l);
        }

        @Override
        public void afterTextChanged(Editable s) {
            final ITextChangedListener l = mListener.get();
            final SPEditTextView subject = mSubject.get();
            // If either referent has been collected, the change is dropped without notice.
            if (null != l && null != subject) {
                l.onTextChanged(subject, s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        private WeakReference<SPEditTextView> mSubject;
        private WeakReference<ITextChangedListener> mListener;
    }
}
