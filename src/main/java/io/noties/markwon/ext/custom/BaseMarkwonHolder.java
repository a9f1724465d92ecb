/*
 * Adapter holder for markdown views that adds a way to color a MarkWonTextView's text by
 * background; findView and requireView defer to MarkwonAdapter.Holder.
 */
package io.noties.markwon.ext.custom;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.R;

import io.noties.markwon.ext.markdown.MarkWonTextView;
import io.noties.markwon.recycler.MarkwonAdapter;

/**
 * base MarkwonHolder
 *
 */
public class BaseMarkwonHolder extends MarkwonAdapter.Holder {
    public BaseMarkwonHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Nullable
    @Override
    public <V extends View> V findView(int id) {
        return super.findView(id);
    }

    @NonNull
    @Override
    public <V extends View> V requireView(int id) {
        return super.requireView(id);
    }

    /**
     * Uses the dark primary text color when backgroundDark is true and the light one otherwise,
     * resolved from the application context rather than from the view's own context.
     */
    public void applyTextColor(@NonNull MarkWonTextView textView, boolean backgroundDark) {
        textView.setTextColor(
                AppConfig.getAppContext().getColor(
                        backgroundDark ? R.color.emui_color_text_primary_dark
                                : R.color.emui_color_text_primary));
    }
}
