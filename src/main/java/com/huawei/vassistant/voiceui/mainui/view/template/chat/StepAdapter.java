/*
 * RecyclerView adapter that renders each string of stepList as markdown into a TextView inflated
 * from the step item layout. stepList is a public field filled from outside; while it is null, the
 * adapter reports no items.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.R;

import io.noties.markwon.ext.markdown.MarkdownUtil;

import java.util.ArrayList;

public class StepAdapter extends RecyclerView.Adapter<StepAdapter.ViewHolder> {

    public ArrayList<String> stepList;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView stepText;

        public ViewHolder(View view) {
            super(view);
            stepText = view.findViewById(R.id.parse_current_progress);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder myViewHolder, int position) {
        VaLog.d("StepAdapter", "onBindViewHolder " + position);
        // The position indexes stepList directly, so the list must only change alongside an
        // adapter notification to stay within range.
        MarkdownUtil.setMarkdownText(myViewHolder.stepText, stepList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is passed only so layout params resolve correctly; attachToRoot is false
        // because RecyclerView attaches the view itself.
        View myView = inflater.inflate(R.layout.va_step_info_text_view, parent, false);
        return new ViewHolder(myView);
    }

    @Override
    public int getItemCount() {
        return (stepList == null) ? 0 : stepList.size();
    }
}
