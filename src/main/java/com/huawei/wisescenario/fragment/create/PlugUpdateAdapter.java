/*
 * Shows one row per AiHomeScenarioInfo, with its title and an update button, and passes update
 * taps to an OnUpdateClickListener. The raw RecyclerView.Adapter callbacks delegate to typed
 * helpers: onCreateViewHolder goes to createHolder, and onBindViewHolder goes to the
 * PlugViewHolder overload by casting. Because of that cast, every holder must come from
 * createHolder. The button shows either an enabled update state or a dimmed, disabled updating
 * state.
 */
package com.huawei.wisescenario.fragment.create;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomeScenarioInfo;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class PlugUpdateAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount and onBindViewHolder read this list directly.
     */
    public List<AiHomeScenarioInfo> scenarios;
    public Context context;

    public interface OnUpdateClickListener {
        void onUpdate(AiHomeScenarioInfo scenario);
    }

    public OnUpdateClickListener updateListener;

    public PlugUpdateAdapter(List<AiHomeScenarioInfo> scenarios, Context context) {
        this.scenarios = scenarios;
        this.context = context;
    }

    public class PlugViewHolder extends RecyclerView.ViewHolder {
        public HwTextView nameView;
        public HwTextView updateButton;
        public View dividerLine;

        public PlugViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            updateButton = itemView.findViewById(R.id.button_progress_update);
            dividerLine = itemView.findViewById(R.id.hiscenario_plug_view_line);
        }

        public void bind(AiHomeScenarioInfo scenario, int position) {
            nameView.setText(scenario.getTitle());
            // The divider is reset to visible first because a recycled holder may still have it
            // hidden from an earlier first-row bind.
            dividerLine.setVisibility(View.VISIBLE);
            if (position == 0) {
                dividerLine.setVisibility(View.GONE);
            }
            // When isInfoStatus() is true the button is dimmed to 0.38 alpha, disabled and
            // labelled as updating. Otherwise all three are restored, since a reused holder may
            // carry the other state.
            if (scenario.isInfoStatus()) {
                updateButton.setAlpha(0.38f);
                updateButton.setEnabled(false);
                updateButton.setText(context.getResources().getString(R.string.hiscenario_updating));
            } else {
                updateButton.setAlpha(1f);
                updateButton.setEnabled(true);
                updateButton.setText(context.getResources().getString(R.string.hiscenario_update));
            }
            // Each bind replaces the click listener, so a tap always reports the scenario that is
            // bound now.
            updateButton.setOnClickListener((v) -> {
                onUpdateClicked(scenario, v);
            });
        }

        /**
         * Without a listener a tap does nothing. With one, the button switches to the updating
         * state before the callback runs. That state lives only in the view, and a later bind
         * again shows whatever isInfoStatus() returns.
         */
        private void onUpdateClicked(AiHomeScenarioInfo scenario, View view) {
            if (updateListener != null) {
                updateButton.setAlpha(0.38f);
                updateButton.setEnabled(false);
                updateButton.setText(context.getResources().getString(R.string.hiscenario_updating));
                updateListener.onUpdate(scenario);
            }
        }

    }

    public void onBindViewHolder(@NonNull PlugViewHolder holder, int position) {
        AiHomeScenarioInfo scenario = scenarios.get(position);
        holder.bind(scenario, position);
    }

    @NonNull
    public PlugViewHolder createHolder(@NonNull ViewGroup parent) {
        @SuppressLint("InflateParams") View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hiscenario_plug_update_item, null);
        return new PlugViewHolder(itemView);
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.updateListener = listener;
    }

    @Override
    public int getItemCount() {
        return scenarios.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PlugViewHolder instances.
        onBindViewHolder((PlugViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }
}
