/*
 * RecyclerView adapter that lists speaker names, each row showing a colored dot and a tinted
 * background chosen per name by a ColorRepository. setSpeakers replaces the list from a map and
 * redraws it. Binding sets the name text, then the colors and the click listener. Clicking a row
 * reads the name back from the row's text view and hands it to the operation callback, so the
 * callback must be set before any click.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.transcription.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * speaker选项相关的recyclerView的adapter
 *
 */
public class SpeakerRecyclerViewAdapter
        extends RecyclerView.Adapter<SpeakerRecyclerViewAdapter.SpeakerViewHolder> {
    /**
     * Shared by all rows, so a given speaker name always gets its colors from the same repository.
     */
    public final ColorRepository colorRepository = new ColorRepository();

    public DialogSpeakerOperationCallback operationCallback;

    /**
     * Row order; the index matches the adapter position.
     */
    public List<String> speakers = new ArrayList<>();

    /**
     * Rebuilds the list in the map's iteration order and redraws every row; only the keys are
     * kept.
     */
    public void setSpeakers(Map<String, Boolean> speakers) {
        this.speakers.clear();
        speakers.forEach(this::addSpeaker);
        notifyDataSetChanged();
    }

    public final void addSpeaker(String speaker, Boolean selected) {
        this.speakers.add(speaker);
    }

    @NonNull
    @Override
    public SpeakerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_speaker_layout, parent, false);
        return new SpeakerViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerViewHolder holder, int position) {
        holder.getInfoView().setText(speakers.get(position));
        updateSpeakerStyle(holder, speakers.get(position));
    }

    public void setOperationCallback(DialogSpeakerOperationCallback callback) {
        this.operationCallback = callback;
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    /**
     * Called on every bind, so the drawables and the listener are rebuilt each time a row view is
     * reused.
     */
    public final void updateSpeakerStyle(@NonNull SpeakerViewHolder holder, String speaker) {
        int color = colorRepository.assignColor(speaker);

        GradientDrawable dotBackground = (GradientDrawable) AppCompatResources.getDrawable(
                AppConfig.getAppContext(), R.drawable.dot_bg);
        if (dotBackground != null) {
            // mutate gives this row its own drawable state, so setting the color doesn't tint
            // other rows loaded from the same resource.
            dotBackground = (GradientDrawable) dotBackground.mutate();
            dotBackground.setColor(color);
            ((ImageView) holder.getDotView()).setImageDrawable(dotBackground);
        }

        // The container background uses getDotColor's value, while the dot uses assignColor's
        // value.
        int bgColor = colorRepository.getDotColor(speaker);
        GradientDrawable background = (GradientDrawable) AppCompatResources.getDrawable(
                AppConfig.getAppContext(), R.drawable.speaker_info_background);
        if (background != null) {
            background = (GradientDrawable) background.mutate();
            background.setColor(bgColor);
            holder.getContainer().setBackground(background);
        }

        holder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HwTextView speakerInfoTextView =
                        v.findViewById(R.id.single_speaker_info);
                // The name is taken from the clicked row's text view, not from the speaker
                // captured at bind time.
                String speakerInfo = (String) speakerInfoTextView.getText();
                operationCallback.onSpeakerClicked(speakerInfo);
            }
        });

    }

    /**
     * Looks up the container, dot and name views once, when the row view is created.
     */
    public static class SpeakerViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout getContainer() {
            return container;
        }

        public huawei.android.widget.ImageView getDotView() {
            return dotView;
        }

        public HwTextView getInfoView() {
            return infoView;
        }

        public RelativeLayout container;
        public huawei.android.widget.ImageView dotView;
        public HwTextView infoView;

        public SpeakerViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            container = itemView.findViewById(R.id.single_speaker_info_container);
            dotView = itemView.findViewById(R.id.single_dot_view);
            infoView = itemView.findViewById(R.id.single_speaker_info);
        }
    }
}
