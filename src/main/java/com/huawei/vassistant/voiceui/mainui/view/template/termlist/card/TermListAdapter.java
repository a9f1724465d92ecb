/*
 * RecyclerView adapter that shows each Term through a data-bound item layout. It applies one
 * shared enabled flag to every row's text view. The constructor keeps the caller's list reference
 * instead of a copy, so getData hands back the same list the view holder compares against.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.termlist.card;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.TermListItemLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;

import java.util.ArrayList;
import java.util.List;

/**
 * TermListAdapter
 */
public class TermListAdapter extends RecyclerView.Adapter<TermListAdapter.TermViewHolder>  {
    /**
     * The constructor replaces this initial list with its argument, which may be null;
     * getItemCount then reports 0.
     */
    public List<Term> terms = new ArrayList<>();
    public boolean enabled;

    /**
     * Custom TermList adapter
     */
    public TermListAdapter(List<Term> items, boolean enabled) {
        terms = items;
        this.enabled = enabled;
    }

    /**
     * TermViewHolder
     */
    public static class TermViewHolder extends RecyclerView.ViewHolder {
        public TermListItemLayoutBinding binding;

        /**
         * custom term holder
         */
        public TermViewHolder(@NonNull TermListItemLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @NonNull
    @Override
    public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TermListItemLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(
                parent.getContext()), R.layout.term_list_item_layout, parent, false);
        TermViewHolder viewHolder = new TermViewHolder(binding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
        // Positions outside 0..size-1 are ignored instead of throwing.
        if (position < 0 || position > terms.size() - 1) {
            return;
        }
        Term item = terms.get(position);
        holder.binding.setInfo(item);
        // The flag is applied on each bind, so a change made through setEnabled reaches the rows
        // only when they rebind.
        holder.binding.text.setEnabled(enabled);
    }

    /**
     * getData
     */
    public List<Term> getData() {
        return this.terms;
    }

    @Override
    public int getItemCount() {
        return terms != null ? terms.size() : 0;
    }

    /**
     * set view enabled
     *
     * @param enabled enabled
     */
    public void setEnabled(boolean enabled) {
        // An unchanged flag returns early so that all rows are not redrawn for nothing.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        // This forces every visible row to rebind and pick up the new enabled flag.
        notifyDataSetChanged();
    }
}
