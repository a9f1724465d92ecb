/*
 * Shows a list of response strings, one per row, by inflating a row layout through
 * BaseCustomSkillViewHolder and setting each string on the row's text view. setResponses swaps the
 * list without notifying the adapter, so the caller must refresh it.
 */
package com.huawei.vassistant.voiceui.setting.instruction.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;

/**
 * 声随你动技能问答补充RecyclerView_adapter
 *
 */
public class ReceiveSkillRecyclerViewAdapter extends RecyclerView.Adapter<BaseCustomSkillViewHolder> {
    private Context context;
    private ArrayList<String> responses;

    public ReceiveSkillRecyclerViewAdapter(Context context, ArrayList<String> responses) {
        this.context = context;
        this.responses = responses;
    }

    @Override
    public void onBindViewHolder(BaseCustomSkillViewHolder holder, int position) {
        // An out-of-range position leaves the row as it was inflated or last bound.
        if (position >= 0 && position < responses.size()) {
            holder.setTextById(R.id.dialog_receice_skill_response, responses.get(position));
        }
    }

    @Override
    public BaseCustomSkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseCustomSkillViewHolder.create(context, R.layout.dialog_skill_rececive_item, parent);
    }

    public void setResponses(ArrayList<String> responses) {
        this.responses = responses;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return responses == null ? 0 : responses.size();
    }

}
