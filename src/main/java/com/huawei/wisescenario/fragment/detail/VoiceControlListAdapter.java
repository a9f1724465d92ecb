/*
 * Backs a RecyclerView list of voice-command text rows followed by one add-button row, and checks
 * each command as it is typed or bound. Items of type 0 become editable rows and any other type
 * becomes the add row; the item list comes from the caller and is edited in place when rows are
 * added or removed. Each row stores an error code on its item and shows the matching message and
 * an error background. Every change rechecks the whole list and reports the result through
 * ItemEventListener. The context used for string lookups is captured in onCreateViewHolder, so
 * those lookups only work once a holder has been created.
 */
package com.huawei.wisescenario.fragment.detail;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.ListObservable;
import com.huawei.hiscenario.CardPredicate;
import com.huawei.hiscenario.ListStream;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.LengthLimitFilter;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.bean.VoiceControlItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceControlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final Logger LOGGER = LoggerFactory.getLogger(VoiceControlListAdapter.class);
    /**
     * Besides matching other rows, isDuplicate also rejects the fixed phrase built around this
     * name.
     */
    public String sceneName;
    /**
     * When true, checkState does not report an error just because every command row is blank.
     */
    public final boolean skipEmptyCheck;
    /**
     * The last entry is treated as the add row by getAddButtonIndex, and new command rows are
     * inserted just before it.
     */
    public final List<VoiceControlItem> items;
    public final VoiceControlListAdapter.ItemEventListener listener;
    public Context context;
    /**
     * Starts as an immutable empty list, so addExistingCommand only works after
     * setRecommendedValues has replaced it with an ArrayList.
     */
    public List<String> existingCommands = Collections.emptyList();

    public VoiceControlListAdapter(String sceneName, List<VoiceControlItem> items, boolean skipEmptyCheck, VoiceControlListAdapter.ItemEventListener listener) {
        this.sceneName = sceneName;
        this.items = items;
        this.skipEmptyCheck = skipEmptyCheck;
        this.listener = listener;
    }

    private void addExistingCommand(String command) {
        this.existingCommands.add(command);
    }

    /**
     * Maps a stored error code to message text: 1 gives the length-range message with bounds 1 and
     * 40, 2 the allowed-characters message, 4 and 8 share the same-command message, and any other
     * code, including 0, gives an empty string.
     */
    public final String getErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case 1:
                errorMessage = this.context.getString(R.string.hiscenario_scene_name_input, 1, 40);
                break;
            case 2:
                errorMessage = this.context.getString(R.string.hiscenario_can_input_nums_and_characters);
                break;
            case 4:
            case 8:
                errorMessage = this.context.getString(R.string.hiscenario_has_same_voice_command);
                break;
            default:
                errorMessage = "";
        }
        return errorMessage;
    }

    // True when no command item holds any text
    public final boolean noCommandEntered() {
        // Only type-0 rows are examined, so the add row is ignored; a list with no command rows
        // also counts as having nothing entered.
        return ListStream.of(this.items).noneMatch((item) -> {
            return item.getItemType() == 0 && !TextUtils.isEmpty(item.getText());
        });
    }

    /**
     * Returns true when another non-button row already holds exactly the same text
     * (case-sensitive), or when the text equals the phrase built from sceneName. A position of -1
     * (a holder that is not attached) and empty text are never duplicates, so blank rows never
     * clash. For example, with rows "a", "b" and the add row, position 1 and text "a" match at
     * index 0 and return true.
     */
    public final boolean isDuplicate(int position, String text) {
        if (position == -1) {
            return false;
        } else if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            for (int i = 0; i < this.items.size(); ++i) {
                if (i != position) {
                    VoiceControlItem item = this.items.get(i);
                    if (item.getItemType() != 1 && text.equals(item.getText())) {
                        return true;
                    }
                }
            }

            return !TextUtils.isEmpty(this.sceneName) && text.equals("执行" + this.sceneName + "场景");
        }
    }

    /**
     * The empty check takes priority; otherwise any item with a nonzero code, add row included,
     * reports an error. The listener is called on every check, even when the state has not
     * changed.
     */
    public final void checkState() {
        if (!this.skipEmptyCheck && this.noCommandEntered()) {
            this.listener.onErrorStateChanged(true);
            return;
        }
        boolean hasErrorCode = ListStream.of(this.items).anyMatch((item) -> item.getInputErrorCodes() != 0);
        this.listener.onErrorStateChanged(hasErrorCode);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both holder types implement ViewHolderBinder, so this cast holds for either view type.
        FindBugs.cast(holder);
        ((ViewHolderBinder) holder).bind(position);

        // Binding can change error codes through validate, so the aggregate state is recomputed
        // after each bind.
        this.checkState();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_voice_control_item, parent, false);
            this.context = itemView.getContext();
            return new VoiceControlListAdapter.VoiceItemViewHolder(itemView);
        } else {
            View buttonView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiscenario_voice_control_item_add, parent, false);
            this.context = buttonView.getContext();
            return new VoiceControlListAdapter.VoiceItemButtonViewHolder(buttonView);
        }
    }

    /**
     * Replaces existingCommands with the non-empty recommended values, so blank rows are never
     * flagged. It then marks each item whose text equals one of them with code 8 and rebinds that
     * row so the error shows.
     */
    public void setRecommendedValues(@NonNull String[] recommendedValues) {
        this.existingCommands = new ArrayList<>(recommendedValues.length);
        int recommendedValueLength = recommendedValues.length;
        (new ListObservable<>(Arrays.asList(recommendedValues).subList(0, recommendedValueLength))).filter((CardPredicate<String>) recommendedValue -> !TextUtils.isEmpty(recommendedValue)).forEach(
                recommendedValue -> this.addExistingCommand(recommendedValue));

        for (int i = 0; i < this.items.size(); ++i) {
            VoiceControlItem item = this.items.get(i);
            String itemText = item.getText();
            if (this.existingCommands.contains(itemText)) {
                item.setInputErrorCodes(8);
                this.notifyItemChanged(i);
            }
        }

    }

    // The add button is always the last item
    public static int getAddButtonIndex(VoiceControlListAdapter adapter) {
        // With an empty list this gives -1.
        return adapter.items.size() - 1;
    }

    /**
     * True when the list holds at most one command row plus the add row; in that case bind hides
     * the first row's clear button.
     */
    public static boolean isShortList(VoiceControlListAdapter adapter) {
        return adapter.items.size() <= 2;
    }

    public interface ViewHolderBinder {
        void bind(int position);
    }

    /**
     * The add row: a button that inserts a blank command row in front of itself.
     */
    public class VoiceItemButtonViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder, View.OnClickListener {
        public VoiceItemButtonViewHolder(View view) {
            super(view);
            HwButton button = view.findViewById(R.id.bottom_button);
            button.setText(VoiceControlListAdapter.this.context.getString(R.string.hiscenario_add_more_voice_command));
            button.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            // The button is visible (0) while fewer than 10 command rows come before it and gone
            // (8) after that; for example, 10 commands put the button at index 10, which hides it.
            this.setButtonVisibility(VoiceControlListAdapter.getAddButtonIndex(VoiceControlListAdapter.this) < 10 ? 0 : 8);
        }

        @Override
        public void onClick(View view) {
            // Computed before the insert: if the list was short, row 0 had its clear button hidden
            // and is rebound below so the button shows again.
            boolean isShortList = VoiceControlListAdapter.isShortList(VoiceControlListAdapter.this);
            int lastItemIndex = VoiceControlListAdapter.getAddButtonIndex(VoiceControlListAdapter.this);
            VoiceControlItem newItem = VoiceControlItem.builder().itemType(0).build();
            // After this insert the add row moves to lastItemIndex + 1.
            VoiceControlListAdapter.this.items.add(lastItemIndex, newItem);
            if (isShortList) {
                VoiceControlListAdapter.this.notifyItemChanged(0);
            }

            VoiceControlListAdapter.this.notifyItemInserted(lastItemIndex);
            // Rebinds the add row when this insert brings the count to 10 command rows, so bind
            // hides it.
            if (VoiceControlListAdapter.getAddButtonIndex(VoiceControlListAdapter.this) == 10) {
                VoiceControlListAdapter.this.notifyItemChanged(lastItemIndex + 1);
            }

            VoiceControlListAdapter.this.listener.onItemAdded();
        }

        public void setButtonVisibility(int visibility) {
            ((HwButton) this.itemView.findViewById(R.id.bottom_button)).setVisibility(visibility);
        }
    }

    public class VoiceItemViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder, View.OnClickListener {
        /**
         * Last code chosen by the text watcher; 0 lets afterTextChanged clear the shown error, and
         * any other value leaves it visible.
         */
        public HwEditText editText;
        public HwTextView errorNotice;
        public HwImageView clearButton;
        public int errorCode;

        public static void setErrorCode(VoiceControlListAdapter.VoiceItemViewHolder holder, int errorCode) {
            holder.errorCode = errorCode;
            holder.display(errorCode);
        }

        /**
         * Writes the code to the bound item, shows the message with the error background, then
         * rechecks the list; nothing happens while the holder has no adapter position.
         */
        public final void display(int errorCode) {
            int adapterPosition = this.getAdapterPosition();
            if (adapterPosition == -1) {
                return;
            }

            VoiceControlItem item = VoiceControlListAdapter.this.items.get(adapterPosition);
            item.setInputErrorCodes(errorCode);
            this.errorNotice.setText(VoiceControlListAdapter.this.getErrorMessage(errorCode));
            this.errorNotice.setVisibility(View.VISIBLE);
            RelativeLayout rl = this.itemView.findViewById(R.id.hiscenario_voice_control_item_inner);
            rl.setBackgroundResource(R.drawable.hiscenario_voice_control_item_error_bg);
            VoiceControlListAdapter.this.checkState();
        }

        public VoiceItemViewHolder(View itemView) {
            super(itemView);
            this.editText = itemView.findViewById(R.id.et_edit_text);
            this.errorNotice = itemView.findViewById(R.id.tv_error_notice);
            this.clearButton = itemView.findViewById(R.id.iv_clear);
            this.clearButton.setOnClickListener(this);
            // Caps input through LengthLimitFilter with 40 as its limit; the filter's restored
            // callback gives the row code 1, the length-range message.
            this.editText.setFilters(new InputFilter[]{new LengthLimitFilter(40, new LengthLimitFilter.LengthFilterListener() {
                @Override
                public void onLengthExceeded() {
                }

                @Override
                public void onLengthRestored() {
                    VoiceItemViewHolder.setErrorCode(VoiceItemViewHolder.this, 1);
                }
            }, new LengthLimitFilter.OverflowListener() {
                public void onOverflow() {
                }
            }, new LengthLimitFilter.ExceedListener() {
            })});
            this.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // A recommended-command match takes precedence over a duplicate. With neither,
                    // the recorded code is reset to 0.
                    if (VoiceControlListAdapter.this.existingCommands.contains(sequence.toString())) {
                        VoiceItemViewHolder.setErrorCode(VoiceItemViewHolder.this, 8);
                    } else {
                        // A detached holder gets -1 here, which isDuplicate treats as no
                        // duplicate, so the code falls back to 0.
                        int adapterPosition = getAdapterPosition();
                        if (VoiceControlListAdapter.this.isDuplicate(adapterPosition, sequence.toString())) {
                            VoiceItemViewHolder.setErrorCode(VoiceItemViewHolder.this, 4);
                        } else {
                            VoiceItemViewHolder.this.errorCode = 0;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // EditText.setText in bind also fires this watcher, so the item's text and
                    // code can be updated during binding before validate runs.
                    int position = getAdapterPosition();
                    if (position == -1) {
                        return;
                    }

                    // Text is stored before checkState so that noCommandEntered sees the new
                    // value.
                    VoiceControlListAdapter.this.items.get(position).setText(editable.toString());
                    // Only a 0 left by onTextChanged clears the error; a code set there stays
                    // displayed.
                    if (VoiceItemViewHolder.this.errorCode == 0) {
                        VoiceItemViewHolder.this.clearError();
                    }

                    VoiceControlListAdapter.this.checkState();
                    VoiceControlListAdapter.this.listener.onItemTextChanged(position);
                }
            });
        }

        @Override
        public void bind(int adapterPosition) {
            VoiceControlItem item = VoiceControlListAdapter.this.items.get(adapterPosition);
            this.setHintText(VoiceControlListAdapter.this.context.getString(R.string.hiscenario_voice_command, adapterPosition + 1));
            this.setInputText(item.getText());
            if (adapterPosition == 0 && VoiceControlListAdapter.isShortList(VoiceControlListAdapter.this)) {
                this.clearButton.setVisibility(View.INVISIBLE);
            } else {
                this.clearButton.setVisibility(View.VISIBLE);
            }

            String text = VoiceControlListAdapter.this.items.get(adapterPosition).getText();
            // The text is read back from the item after setInputText, whose watcher may already
            // have stored it.
            this.validate(adapterPosition, text);
        }

        /**
         * Codes are checked in priority order: special characters (2), a recommended-command match
         * (8), a duplicate (4), then a length over 40 as measured by
         * RecommendBannerPrefs.countLength (1). The error is cleared only when none of them
         * applies. For example, text that matches a recommended value and also contains a special
         * character shows code 2.
         */
        public void validate(int position, String text) {
            if (StringUtils.isContainsSpecialCharacters(text)) {
                this.display(2);
            } else if (VoiceControlListAdapter.this.existingCommands.contains(text)) {
                this.display(8);
            } else if (VoiceControlListAdapter.this.isDuplicate(position, text)) {
                this.display(4);
            } else if (RecommendBannerPrefs.countLength(text) <= 40) {
                this.clearError();
            } else {
                this.display(1);
            }

        }

        public void setHintText(String hintText) {
            this.editText.setHint(hintText);
        }

        public void setInputText(String text) {
            this.editText.setText(text);
        }

        @Override
        public void onClick(View view) {
            // Clear-button handler: removes this row from the shared list.
            int position = this.getAdapterPosition();
            if (position == -1) {
                return;
            }

            VoiceControlListAdapter.this.items.remove(position);
            VoiceControlListAdapter.this.notifyItemRemoved(position);
            // Every remaining row, including the add row, is rebound because hint numbers,
            // clear-button visibility and duplicate results depend on position.
            VoiceControlListAdapter.this.notifyItemRangeChanged(0, VoiceControlListAdapter.this.items.size());
            VoiceControlListAdapter.this.checkState();
        }

        /**
         * Resets the item's code to 0, hides the notice, restores the normal background and
         * rechecks the list; nothing happens without an adapter position.
         */
        public final void clearError() {
            int position = this.getAdapterPosition();
            if (position == -1) {
                return;
            }

            VoiceControlItem item = VoiceControlListAdapter.this.items.get(position);
            this.errorNotice.setVisibility(View.GONE);

            final RelativeLayout inner = this.itemView.findViewById(R.id.hiscenario_voice_control_item_inner);
            inner.setBackgroundResource(R.drawable.hiscenario_voice_control_item_bg);
            item.setInputErrorCodes(0);
            VoiceControlListAdapter.this.checkState();
        }
    }

    /**
     * onErrorStateChanged runs on every checkState call, onItemTextChanged after the new text is
     * stored, and onItemAdded after an insert has been notified.
     */
    public interface ItemEventListener {
        void onItemAdded();

        void onErrorStateChanged(boolean hasError);

        void onItemTextChanged(int position);
    }
}
