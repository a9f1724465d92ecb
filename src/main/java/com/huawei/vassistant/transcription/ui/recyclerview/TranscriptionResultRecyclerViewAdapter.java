/*
 * Displays transcription records in a RecyclerView, with an optional AI summary card at position 0
 * when the first record is an AiSummaryRecord. updateRecords diffs the new list against a copy of
 * the old one, replaces the backing list, then dispatches the changes. Binding then takes one of
 * three paths: final records get a full bind, partial records stream their text through the shared
 * TextEffectController, and Bundle payloads apply small in-place updates. Display flags, the
 * callback and diffResources are shared adapter state read at bind time. diffResources must be set
 * before any row with positive accumulated height is bound, and the callback before summary
 * holders are created or speakers are clicked.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TranscriptionResultRecyclerViewAdapter
 */
public class TranscriptionResultRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "TranscriptionResultRecyclerViewAdapter";

    /**
     * Bundle key read by the payload overload of onBindViewHolder; its value is cast to
     * SpannableString and replaces the content text.
     */
    private static final String FINAL_CONTENT_UPDATE = "final_content_update";

    /**
     * Bundle key whose String value, when non-empty, is queued on textEffectController.
     */
    private static final String PARTIAL_CONTENT_UPDATE = "partial_content_update";

    /**
     * Bundle key whose boolean value, when true, makes the invisible tag visible.
     */
    private static final String FINAL_LINE_CONTENT_UPDATE = "final_line_content_update";

    /**
     * Hands out dot and background colors per speaker info string in bindColors.
     */
    public final ColorRepository colorRepository = new ColorRepository();
    /**
     * A single instance shared by all rows; each partial bind rebinds it to that row's content
     * view.
     */
    public final TextEffectController textEffectController = new TextEffectController();

    public TranscriptionRecord currentRecord;
    public boolean hideTime = false;
    public boolean hideSpeaker = false;
    public boolean selectionDisabled = false;
    /**
     * Set by updateRecords when the first record is an AiSummaryRecord; getItemViewType uses it to
     * give position 0 the summary type.
     */
    public boolean containsSummaryCard = false;
    /**
     * Reset to true by every updateRecords and cleared after the first summary bind, so the glow
     * replays once per update.
     */
    public boolean firstAddCard = true;

    /**
     * Summary holders capture the value current when they are created; speaker clicks call it
     * directly, so it must be non-null by then.
     */
    public SpeakerContentOperationCallback callback;

    /**
     * Read by bindSpeakerImage for rows with positive accumulated height, so it must be set before
     * such rows are bound.
     */
    public DiffResources diffResources;

    /**
     * TranscriptionResultViewHolder
     */
    public static class TranscriptionResultViewHolder extends RecyclerView.ViewHolder {
        public HwTextView speakerInfo;
        public HwTextView timeInfo;
        public AutoWrapImageSpanTextView contentView;

        public RelativeLayout speakerInfoContainer;
        public huawei.android.widget.ImageView dotView;

        /**
         * Shown when the record holds a divider, has positive accumulated height, or a final-line
         * payload arrives.
         */
        public huawei.android.widget.ImageView invisibleTag;

        /**
         * Holds the record from the most recent bind of this holder.
         */
        public TranscriptionRecord record;

        /**
         * Constructor
         *
         * @param view view
         * @param context context
         */
        public TranscriptionResultViewHolder(@NonNull View view, Context context) {
            super(view);
            this.speakerInfo = view.findViewById(R.id.speaker_info);
            this.timeInfo = view.findViewById(R.id.time_info);
            this.contentView = view.findViewById(R.id.content_view);
            this.speakerInfoContainer = view.findViewById(R.id.speaker_info_container);
            this.dotView = view.findViewById(R.id.dot_view);
            this.invisibleTag = view.findViewById(R.id.invisible_tag);
        }

        /**
         * Set Record
         *
         * @param record record
         */
        public void setRecord(TranscriptionRecord record) {
            this.record = record;
        }

        public AutoWrapImageSpanTextView getContentView() {
            return contentView;
        }

        public huawei.android.widget.ImageView getDotView() {
            return dotView;
        }

        public huawei.android.widget.ImageView getInvisibleTag() {
            return invisibleTag;
        }

        public HwTextView getSpeakerInfo() {
            return speakerInfo;
        }

        public RelativeLayout getSpeakerInfoContainer() {
            return speakerInfoContainer;
        }

        public HwTextView getTimeInfo() {
            return timeInfo;
        }
    }

    /**
     * Clear Record.
     */
    public void clearRecord() {
        // Returns early when already cleared, which avoids a needless full refresh.
        if (currentRecord == null) {
            return;
        }
        currentRecord = null;
        notifyDataSetChanged();
    }

    /**
     * Hide speaker info.
     *
     * @param hidden hidden
     */
    public void setHideSpeaker(boolean hidden) {
        hideSpeaker = hidden;
        // The full refresh rebinds every row, so bindFullRecord applies the new visibility.
        notifyDataSetChanged();
    }

    /**
     * Hide Time info.
     *
     * @param hidden hidden
     */
    public void setHideTime(boolean hidden) {
        this.hideTime = hidden;
        notifyDataSetChanged();
    }

    /**
     * Backing list indexed directly by adapter position, including the summary record at 0;
     * updateRecords replaces its contents wholesale.
     */
    public final List<TranscriptionRecord> records = new ArrayList<>();

    /**
     * Get Records
     *
     * @return List of TranscriptionRecord
     */
    public List<TranscriptionRecord> getRecords() {
        // Returns a copy, so callers cannot change the list the diff relies on.
        return new ArrayList<>(records);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the summary card layout in onCreateViewHolder; every other case uses the
        // transcription row type 0.
        if (containsSummaryCard && position == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Treats a touch as a tap when the up comes at most 200 ms after the down and within 10 px on
     * each axis. For example, down at (100,50) and up at (106,58) after 150 ms reports a click,
     * while an up at (112,50) does not.
     */
    public final View.OnTouchListener createTouchListener(final TranscriptionRecord record, final int position) {
        return new View.OnTouchListener() {
            private float downX;
            private float downY;
            private long downTime = 0L;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down state lives in this listener instance, and a new listener is created on
                // every full bind.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long pressTime = System.currentTimeMillis() - downTime;
                    float upX = event.getX();
                    float upY = event.getY();
                    float xDiff = Math.abs(upX - downX);
                    float yDiff = Math.abs(upY - downY);
                    if (pressTime <= 200 && xDiff <= 10 && yDiff <= 10 && callback != null) {
                        // Reports the record's first sentence start together with the position
                        // captured when the row was bound.
                        callback.onContentClicked(record.getFirstSentenceStart(), position);
                    }
                }
                // Returning false leaves the event to the text view, so selection and link clicks
                // still work.
                return false;
            }
        };
    }

    /**
     * Bind colors
     *
     * @param viewHolder viewHolder
     * @param record record
     * @param partial whether the record is still partial
     */
    public final void bindColors(@NonNull TranscriptionResultViewHolder viewHolder, TranscriptionRecord record, boolean partial) {
        // Partial records use the default color without asking the repository, while final records
        // get one from assignColor. The container background below always uses getDotColor.
        int colorId = partial ? ColorRepository.defaultBackgroundColorId
                : colorRepository.assignColor(record.getSpeakerInfo());
        GradientDrawable dotImage = (GradientDrawable) AppCompatResources.getDrawable(
                AppConfig.getAppContext(), R.drawable.dot_bg);
        if (dotImage != null) {
            // mutate gives this drawable its own state, so setting its color does not affect other
            // drawables loaded from the same resource.
            dotImage.mutate();
            dotImage.setColor(colorId);
            viewHolder.getDotView().setImageDrawable(dotImage);
        }

        int speakerInfoBackgroundColorId = colorRepository.getDotColor(record.getSpeakerInfo());
        GradientDrawable speakerInfoBackground = (GradientDrawable) AppCompatResources.getDrawable(
                AppConfig.getAppContext(), R.drawable.speaker_info_background);
        if (speakerInfoBackground != null) {
            speakerInfoBackground.mutate();
            speakerInfoBackground.setColor(speakerInfoBackgroundColorId);
            viewHolder.getSpeakerInfoContainer().setBackground(speakerInfoBackground);
        }
    }

    /**
     * Bind full record
     *
     * @param viewHolder viewHolder
     * @param position position
     * @param record record
     */
    public final void bindFullRecord(@NonNull final TranscriptionResultViewHolder viewHolder, int position, final TranscriptionRecord record) {
        // Hiding the speaker also makes the speaker label unclickable.
        if (hideSpeaker) {
            viewHolder.getSpeakerInfoContainer().setVisibility(View.GONE);
            viewHolder.getSpeakerInfo().setClickable(false);
        } else {
            viewHolder.getSpeakerInfoContainer().setVisibility(View.VISIBLE);
            viewHolder.getSpeakerInfo().setClickable(true);
        }

        // INVISIBLE rather than GONE keeps the time's layout space when hidden.
        if (hideTime) {
            viewHolder.getTimeInfo().setVisibility(View.INVISIBLE);
        } else {
            viewHolder.getTimeInfo().setVisibility(View.VISIBLE);
        }
        // This may show the invisible tag; the check further down sets its final visibility.
        bindSpeakerImage(viewHolder, position);
        viewHolder.getSpeakerInfo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSpeakerClicked(record);
            }
        });
        viewHolder.getContentView().setOnTouchListener(createTouchListener(record, position));


        // Speaker names longer than 12 characters keep their first 12 plus "...". A 15-character
        // name becomes 12 characters plus the ellipsis, while a 12-character name is unchanged.
        String info = record.getSpeakerInfo();
        if (info != null) {
            if (info.length() > 12) {
                info = info.substring(0, 12) + "...";
            }
            viewHolder.getSpeakerInfo().setText(info);
        } else {
            // A null speaker info falls back to a placeholder string and logs the speaker index
            // and final content.
            viewHolder.getSpeakerInfo().setText(AppConfig.getAppContext().getString(R.string.partial_speaker_info_desc));
            VaLog.warn(TAG, "null info speakerIndex: {}, final: {}",
                    record.getSpeakerIndex(), record.getFinalContent());
        }

        viewHolder.getTimeInfo().setText(record.getStartTimeText());
        viewHolder.getContentView().setText(record.getSpannable());
        // setSelectionDisabled does not refresh rows, so a change takes effect at each row's next
        // bind.
        viewHolder.getContentView().setTextIsSelectable(!selectionDisabled);
        // LinkMovementMethod lets clickable spans in the spannable respond to touches.
        viewHolder.getContentView().setMovementMethod(LinkMovementMethod.getInstance());

        // The tag shows for divider-holding records or positive accumulated height and is hidden
        // otherwise, which also settles what bindSpeakerImage set.
        if (record.isHoldDivider() || record.getAccumulatedHeight() > 0) {
            viewHolder.getInvisibleTag().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getInvisibleTag().setVisibility(View.GONE);
        }
        bindColors(viewHolder, record, false);
    }

    /**
     * Set Diff resources
     *
     * @param diffResources diffResources
     */
    public void setDiffResources(DiffResources diffResources) {
        this.diffResources = diffResources;
    }

    /**
     * Set selection disabled
     *
     * @param selectionDisabled selectionDisabled
     */
    public void setSelectionDisabled(boolean selectionDisabled) {
        // No notify here, so only rows bound afterwards pick up the change.
        this.selectionDisabled = selectionDisabled;
    }

    /**
     * Set Callback
     *
     * @param callback callback
     */
    public void setCallback(SpeakerContentOperationCallback callback) {
        // Summary holders created earlier keep the callback they captured.
        this.callback = callback;
    }

    /**
     * AiSummary Result ViewHolder
     */
    public static class AiSummaryResultViewHolder extends RecyclerView.ViewHolder {
        public HwTextView summaryContent;
        /**
         * Written by onDown and read by onSingleTapUp to time the tap.
         */
        public long downTime;
        public GlowDrawable glowDrawable;

        /**
         * Constructor
         *
         * @param view item view
         * @param callback callback for summary clicks
         * @param context context
         */
        public AiSummaryResultViewHolder(@NonNull View view, SpeakerContentOperationCallback callback, Context context) {
            super(view);
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    downTime = System.currentTimeMillis();
                    return false;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap that ends less than 400 ms after the down fires the summary click; a
                    // slower tap-up is still consumed without a callback.
                    if (System.currentTimeMillis() - downTime < 400) {
                        callback.onAiSummaryClicked();
                    }
                    return true;
                }

                @Override
                public void onLongPress(@NonNull MotionEvent e) {
                    super.onLongPress(e);

                    // The long-press event itself goes to the callback.
                    callback.onAiSummaryLongClicked(e);
                }
            });

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    return true; // 消费完所有的事件，不再继续向下派发
                }
            });

            this.summaryContent = view.findViewById(R.id.summary_content);

            // The glow drawable becomes the card background and starts animating as soon as the
            // holder is built.
            this.glowDrawable = new GlowDrawable(context, true);
            // Set the view's background to the glow drawable.
            view.setBackground(glowDrawable);

            glowDrawable.startAnimation();
        }

        public HwTextView getSummaryContent() {
            return summaryContent;
        }

        /**
         * Reset Glow effect
         */
        public void resetGlow() {
            // onBindViewHolder calls this only on the first summary bind after each updateRecords.
            glowDrawable.startAnimation();
        }
    }

    /**
     * Update Records
     *
     * @param next next records
     */
    public void updateRecords(List<TranscriptionRecord> next) {
        VaLog.info(TAG, "updateRecord");
        // Set before the diff dispatch, so rows bound during dispatch get the right view type.
        containsSummaryCard = !next.isEmpty() && next.get(0) instanceof AiSummaryRecord;

        firstAddCard = true;
        VaLog.info(TAG, "isContainSummaryCard: {}, isFirstAddCard: {}",
                containsSummaryCard, firstAddCard);

        // Copying the old list keeps the diff callback's view of the old contents intact while
        // records is cleared and refilled below.
        final TranscriptionDiffUtilCallback transcriptionDiffUtilCallback = new TranscriptionDiffUtilCallback(
                new ArrayList<>(records), next);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(transcriptionDiffUtilCallback);
        // The list is replaced before dispatch, so binds triggered by the notifications read the
        // new records.
        records.clear();
        records.addAll(next);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof TranscriptionResultViewHolder) {
            // Records are indexed by adapter position; with a summary card, transcription rows
            // start at 1.
            TranscriptionRecord record = records.get(position);
            TranscriptionResultViewHolder tViewHolder = (TranscriptionResultViewHolder) viewHolder;
            tViewHolder.setRecord(record);
            // Final records get a full bind; partial ones get a lighter placeholder bind.
            if (record.isFinal()) {
                bindFullRecord(tViewHolder, position, record);
            } else {
                // Rebinding the shared controller means only the most recently bound partial row
                // receives queued text.
                textEffectController.bind(tViewHolder.getContentView());
                // Content is queued for the text effect rather than set directly.
                textEffectController.enqueueText(record.getFinalContent());
                tViewHolder.getTimeInfo().setVisibility(View.INVISIBLE);
                // Removing the touch listener stops partial rows from reporting content clicks.
                tViewHolder.getContentView().setOnTouchListener(null);
                tViewHolder.getInvisibleTag().setVisibility(View.GONE);
                tViewHolder.getSpeakerInfo().setText(AppConfig.getAppContext().getString(R.string.partial_speaker_desc));
                bindColors(tViewHolder, record, true);
            }
        }
        if (viewHolder instanceof AiSummaryResultViewHolder) {
            VaLog.info(TAG, "bind AiSummaryResultViewHolder");
            // The summary text is always read from index 0.
            TranscriptionRecord record = records.get(0);
            if (record instanceof AiSummaryRecord) {
                AiSummaryResultViewHolder tViewHolder = (AiSummaryResultViewHolder) viewHolder;
                String summaryStr = ((AiSummaryRecord) record).getSummary();
                // Only the first line is kept, then the asterisks are trimmed. For example,
                // "**Meeting**" followed by a line separator and details becomes "**Meeting**" and
                // then "Meeting".
                if (summaryStr.contains(System.lineSeparator())) {
                    summaryStr = summaryStr.substring(0, summaryStr.indexOf(System.lineSeparator()));
                }
                // strip leading and trailing "*" characters
                summaryStr = summaryStr.replaceAll("^\\*+|\\*+$", "");
                tViewHolder.getSummaryContent().setText(summaryStr);
                // The glow is restarted once per updateRecords, not on every rebind.
                if (firstAddCard) {
                    tViewHolder.resetGlow();
                    firstAddCard = false;
                }
            }
        }
    }

    public final void bindSpeakerImage(@NonNull TranscriptionResultViewHolder viewHolder, int position) {
        // This only shows the tag and never hides it; callers decide when it is hidden.
        if (records.get(position).getAccumulatedHeight() > 0) {
            viewHolder.getInvisibleTag().setImageResource(diffResources.getSecondaryColor());
            viewHolder.getInvisibleTag().setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates a transcription row; any other type inflates the summary card with the
        // callback current at creation.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_transcription_record_layout, parent, false);
            return new TranscriptionResultViewHolder(view, parent.getContext());
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ai_summary_card_layout, parent, false);
        return new AiSummaryResultViewHolder(view, callback, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // Holders other than transcription rows are always fully rebound, and any payloads are
        // ignored.
        if (!(holder instanceof TranscriptionResultViewHolder)) {
            onBindViewHolder(holder, position);
            return;
        }
        // An empty payload list means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payloads are applied in order, so later content and flags are not lost.
            for (Object payload : payloads) {
            if (!(payload instanceof Bundle)) {
                // A non-Bundle payload forces a full bind and stops processing the remaining
                // payloads.
                onBindViewHolder(holder, position);
                return;
            } else {
                TranscriptionResultViewHolder transcriptionHolder = (TranscriptionResultViewHolder) holder;
                // The speaker image check runs once per bundle, before that bundle's keys are
                // applied.
                bindSpeakerImage(transcriptionHolder, position);
                Bundle bundle = (Bundle) payload;
                if (bundle.containsKey(FINAL_CONTENT_UPDATE)) {
                    SpannableString content = (SpannableString) bundle.getCharSequence(FINAL_CONTENT_UPDATE);
                    if (content != null) {
                        transcriptionHolder.getContentView().setText(content);
                    }
                }
                if (bundle.containsKey(PARTIAL_CONTENT_UPDATE)) {
                    String content = bundle.getString(PARTIAL_CONTENT_UPDATE);
                    // A null partial text skips the rest of this bundle, so a final-line flag in
                    // the same bundle is not applied.
                    if (content == null) {
                        continue;
                    }
                    // An empty partial text is ignored; non-empty text goes to whichever view the
                    // controller was last bound to.
                    if (!content.isEmpty()) {
                        VaLog.debug(TAG, "do payload partial result update");
                        textEffectController.enqueueText(content);
                    }
                }
                if (bundle.containsKey(FINAL_LINE_CONTENT_UPDATE)) {
                    boolean finalLineUpdate = bundle.getBoolean(FINAL_LINE_CONTENT_UPDATE);
                    // A false flag leaves the tag's visibility unchanged.
                    if (finalLineUpdate) {
                        transcriptionHolder.getInvisibleTag().setVisibility(View.VISIBLE);
                    }
                }
            }
            }
        }
    }
}
