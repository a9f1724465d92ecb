/*
 * A text view that always reports itself as focused, so TextView behaviour that waits for focus,
 * such as a marquee line, runs without the view holding real focus.
 */
package com.huawei.hiscenario.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class MaqueeTextView extends HwTextView {
    public MaqueeTextView(@NonNull Context context) {
        super(context);
    }

    public MaqueeTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaqueeTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Takes the adapter, the tapped view and the position, the same arguments as a
     * BaseQuickAdapter item click.
     */
    public interface OnItemClickListener {
        void onClick(BaseQuickAdapter adapter, View view, int position);
    }
}
