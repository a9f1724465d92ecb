/*
 * Shows a title and a list of Term rows, each inflated from term_list_item and added to an
 * AutoNextLineLayout so they wrap across rows. The enabled state from setIsEnable is kept in a
 * field, so rows built by a later setTermList start with the same state.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.TermListItemBinding;
import com.huawei.vassistant.voiceui.databinding.TermViewLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;

import java.util.ArrayList;
import java.util.List;

/**
 * 词语解释view
 *
 */
public class TermView extends LinearLayout {
    // 数据内容
    public List<Term> termList = new ArrayList<>();
    /**
     * Holds the last value passed to setIsEnable and is false until then.
     */
    public boolean enabled;

    public final TermViewLayoutBinding binding;

    public TermView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TermView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated and attached to this view, so the binding's views become children
        // of the TermView.
        binding = DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.term_view_layout,
                    this,
                    true);
    }

    public void setIsEnable(boolean status) {
        enabled = status;
        int count = binding.autoNextLineLayout.getChildCount();
        int id = R.id.text;
        for (int i = 0; i < count; i++) {
            View view = binding.autoNextLineLayout.getChildAt(i);
            if (view != null) {
                // Each child must contain an R.id.text view, as the term_list_item rows built by
                // setTermList do.
                view.findViewById(id).setEnabled(status);
            }
        }
    }

    /**
     * setTermList
     *
     * @param termList termList
     */
    public void setTermList(List<Term> termList) {
        // A null list, or one equal element by element to the current list, returns without
        // rebuilding; the caller's list reference is stored, not copied.
        if (binding != null && termList != null && !this.termList.equals(termList)) {
            this.termList = termList;
        } else {
            return;
        }
        // Old rows are removed before the new list is inflated, so the children always match
        // termList in order.
        binding.autoNextLineLayout.removeAllViews();
        for (Term term : this.termList) {
            // Each row is inflated without attaching it, and addView below appends it in list
            // order.
            TermListItemBinding binding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(getContext()),
                            R.layout.term_list_item,
                            this.binding.autoNextLineLayout,
                            false);
            binding.setInfo(term);
            binding.text.setEnabled(this.enabled);
            this.binding.autoNextLineLayout.addView(binding.getRoot());
        }
    }

    /**
     * setTermTitle
     *
     * @param title title
     */
    public void setTermTitle(String title) {
        binding.title.setText(title);
    }
}
