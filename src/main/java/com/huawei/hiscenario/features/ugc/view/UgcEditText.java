/*
 * Wraps an inflated layout holding an EditText, a divider line and a report-number TextView inside
 * a RelativeLayout. The three constructors chain to the three-argument one, which stores the
 * context and then calls initView. Reading and setting text, setting the hint and setting the
 * focus listener are all forwarded to the inner EditText, and a UgcTextWatcher built from this
 * wrapper is attached to it.
 */
package com.huawei.hiscenario.features.ugc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.UgcTextWatcher;
import com.huawei.hiscenario.core.R;

/**
 * 编辑文本
 */
public class UgcEditText extends RelativeLayout {
    public final Context context;
    public EditText editText;
    public View lineView;

    public TextView reportNumber;

    /**
     * init
     *
     * @param context context
     */
    public UgcEditText(Context context) {
        this(context, null);
    }

    /**
     * init
     *
     * @param context context
     * @param attrs   attrs
     */
    public UgcEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public UgcEditText(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and attachToRoot false, so the root's layout params from XML are
        // not applied; the view is attached to this layout with addView below.
        View ugcTextEditView = inflater.inflate(R.layout.hiscenario_ugc_edit_text_view, null, false);
        editText = ugcTextEditView.findViewById(R.id.edit_text);
        lineView = ugcTextEditView.findViewById(R.id.view_line);
        reportNumber = ugcTextEditView.findViewById(R.id.report_number);
        // The divider line starts hidden.
        lineView.setVisibility(GONE);
        addView(ugcTextEditView);
        // The watcher receives this wrapper rather than the bare EditText.
        editText.addTextChangedListener(new UgcTextWatcher(this));
    }

    /**
     * getText
     *
     * @return String text
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * setHint
     *
     * @param text text
     */
    public void setHint(CharSequence text) {
        editText.setHint(text);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        // The listener is set on the inner EditText rather than on this layout, so focus changes
        // of the wrapper itself never reach it.
        editText.setOnFocusChangeListener(l);
    }

    /**
     * setText
     *
     * @param text text
     */
    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
