/*
 * Backs an editable list of voice commands shown in a RecyclerView, where item type 0 is a
 * user-editable command, 1 is the add button and 2 is a fixed, read-only entry derived from the
 * scene name. Edits, removals and additions change the caller's list in place. Each row is checked
 * against the existing names, the other entries and a length and character rule. The result is
 * stored as a per-item error code, and refreshErrorState reports the combined state through
 * AdapterCallback. The constructor puts the scene-name entry first, and the add row inserts new
 * commands just before the last entry.
 */
package com.huawei.hiscenario.features.voicecontrol;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.common.jdk8.ArraysX;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.string.StringCountUtil;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.string.TextLengthFilter;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.VoiceControlItem;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the list reference it is given rather than a copy, so the caller sees every insert,
 * removal and text change made here.
 */
public class VoiceControlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AdapterCallback callback;

    public final List<VoiceControlItem> items;

    public final String sceneName;

    public Context context;

    public final boolean readOnly;

    /**
     * Starts empty so the contains checks in the text watcher and validateText work before
     * markDuplicates is ever called.
     */
    public List<String> existingNames = Collections.emptyList();

    public final int sceneType;

    /**
     * onAddItem fires after the add button inserts a row, onItemEdited after every text change
     * with that row's position, and onErrorStateChanged on every refreshErrorState call.
     */
    public interface AdapterCallback {
        void onAddItem();
        void onItemEdited(int pos);
        void onErrorStateChanged(boolean hasError);
    }

    public VoiceControlListAdapter(String sceneName, List<VoiceControlItem> items, boolean readOnly, AdapterCallback callback, int sceneType) {
        this.sceneType = sceneType;
        this.sceneName = sceneName;
        this.items = items;
        this.readOnly = readOnly;
        this.callback = callback;
        insertSceneNameItem();
    }

    /**
     * Blank names are dropped first so empty rows are not flagged. Any item whose text matches
     * gets code 8 and is rebound, while items that do not match keep whatever code they already
     * had.
     */
    public final void markDuplicates(@NonNull String[] existingNames) {
        this.existingNames = new ArrayList<>(existingNames.length);
        ArraysX.stream(existingNames).filter(name -> !TextUtils.isEmpty(name)).forEach(v -> this.existingNames.add(v));
        for (int i = 0; i < this.items.size(); i++) {
            VoiceControlItem item = this.items.get(i);
            if (this.existingNames.contains(item.getText())) {
                item.setInputErrorCodes(8);
                notifyItemChanged(i);
            }
        }
    }

    // Checks the text against all other entries (except the add button) and the default scene command.
    public static boolean isDuplicate(VoiceControlListAdapter adapter, int position, String currContent) {
        // -1 is RecyclerView.NO_POSITION. For items [scene "Home"(2), "A"(0), add(1)] and position
        // 1 with text "Home", index 0 matches, so the result is true: the type-2 entry is
        // compared, but add rows are not.
        if (position == -1 || TextUtils.isEmpty(currContent)) {
            return false;
        }

        for (int i = 0; i < adapter.items.size(); i++) {
            if (i != position) {
                VoiceControlItem item = adapter.items.get(i);
                if (item.getItemType() == 1) {
                    continue;
                }
                if (currContent.equals(item.getText())) {
                    return true;
                }
            }
        }
        // This phrase is built from the raw scene name, not the cleaned text that
        // insertSceneNameItem stores.
        return !TextUtils.isEmpty(adapter.sceneName) && currContent.equals("执行" + adapter.sceneName + "场景");
    }

    public final void insertSceneNameItem() {
        // Scene type 7 never gets the fixed entry.
        if (TextUtils.isEmpty(sceneName) || sceneType == 7) {
            return;
        }
        String text = sceneName;
        if (!TextUtils.isEmpty(text)) {
            // Keeps only ASCII letters, digits and CJK ideographs in U+4E00 to U+9FA5. For
            // example, "My Home!" becomes "MyHome".
            text = sceneName.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        String newText = text;
        // Drops any entry with the same text, including an earlier type-2 entry, so calling this
        // twice still leaves one fixed entry at index 0.
        IterableX.removeIf(items, item -> Objects.equals(item.getText(), newText));
        VoiceControlItem voiceControlItem = VoiceControlItem.builder()
            .itemType(2)
            .text(text)
            .build();
        items.add(0, voiceControlItem);
    }

    public final void refreshErrorState() {
        // While editable, having no non-empty type-0 text counts as an error whatever the stored
        // codes are. Read-only lists skip this check.
        if (!readOnly && isInputEmpty()) {
            callback.onErrorStateChanged(true);
        } else {
            boolean hasError = StreamX.stream(items)
                .anyMatch(item -> item.getInputErrorCodes() != 0);
            callback.onErrorStateChanged(hasError);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolderBinder) FindBugs.cast(holder)).bind(position);
        // Runs on every bind, so the callback is invoked again each time rows are rebound or
        // scrolled into view.
        refreshErrorState();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 0 and 2 share the text-field layout, and every other type gets the add-button
        // layout.
        if (viewType == 0 || viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hiscenario_voice_control_item, parent, false);
            context = itemView.getContext();
            holder = new VoiceControlListAdapter.VoiceItemViewHolder(itemView, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hiscenario_voice_control_item_add, parent, false);
            // Must be assigned before the button holder is built, because its constructor reads
            // this context through getContext.
            context = itemView.getContext();
            holder = new VoiceControlListAdapter.VoiceItemButtonViewHolder(itemView);
        }
        return holder;
    }

    public interface ViewHolderBinder {
        void bind(int position);
    }

    public class VoiceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBinder {
        /**
         * The last error this row's filter or watcher raised during typing. Only a value of 0 lets
         * afterTextChanged clear the notice.
         */
        public int errorCode;

        public final HwEditText editText;

        public final HwImageView clearButton;

        public final HwTextView errorNotice;

        public final int viewType;

        public VoiceItemViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            editText = itemView.findViewById(R.id.et_edit_text);
            errorNotice = itemView.findViewById(R.id.tv_error_notice);
            clearButton = itemView.findViewById(R.id.iv_clear);
            clearButton.setOnClickListener(this);
            clearButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setContentDescription(clearButton.getContext().getString(R.string.hiscenario_clear_directives));
                }
            });
            // The callbacks on this 40-character TextLengthFilter set errorCode to 1 (too long) or
            // 2 (characters not allowed) and show the notice, and onBeginFilter sets it back to 0.
            editText.setFilters(new InputFilter[]{new TextLengthFilter(40, new TextLengthFilter.OnCharSequenceLengthMeetMaxCallBack() {
                @Override
                public void onMeet() {
                    errorCode = 1;
                    showError(1);
                }

                @Override
                public void onNotMeet() {}
            }, new TextLengthFilter.OnNotOnlyHasNumAndCharacters() {
                @Override
                public void onlyHasNumAndCharacters() {}

                @Override
                public void notOnlyHasNumAndCharacters() {
                    errorCode = 2;
                    showError(2);
                }
            }, new TextLengthFilter.OnFilterCallback() {
                @Override
                public void onBeginFilter() {
                    errorCode = 0;
                }
            })});
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A clash with existing names (8) wins over a clash inside the list (4). When
                    // neither applies, errorCode keeps whatever the filter set.
                    if (existingNames.contains(s.toString())) {
                        errorCode = 8;
                        showError(8);
                    } else if (isDuplicate(getOuter(), getAdapterPosition(), s.toString())) {
                        errorCode = 4;
                        showError(4);
                    } else {
                        FindBugs.nop();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    // The model is updated before any checks, so isDuplicate calls made from other
                    // rows see the new text.
                    items.get(position).setText(s.toString());

                    // This clears the notice, background and stored code only when no callback
                    // raised an error for this edit.
                    if (errorCode == 0) {
                        int pos = getAdapterPosition();
                        if (pos != -1) {
                            VoiceControlItem item = getOuter().items.get(pos);
                            errorNotice.setVisibility(View.GONE);
                            itemView.<RelativeLayout>findViewById(R.id.hiscenario_voice_control_item_inner)
                                .setBackgroundResource(R.drawable.hiscenario_voice_control_item_bg);
                            item.setInputErrorCodes(0);
                            getOuter().refreshErrorState();
                        }
                    }

                    refreshErrorState();

                    callback.onItemEdited(position);
                }
            });
        }

        public final void validateText(int pos, String text) {
            // The checks run in a fixed order: characters (2), existing names (8), duplicates in
            // the list (4), then length over 40 counted by getCountWithChinese (1). Unlike the
            // watcher, this path never touches the errorCode field.
            if (StringUtils.isNotOnlyContainsNumAndCharacters(text)) {
                showError(2);
            } else if (existingNames.contains(text)) {
                showError(8);
            } else if (isDuplicate(VoiceControlListAdapter.this, pos, text)) {
                showError(4);
            } else if (StringCountUtil.getCountWithChinese(text) > 40) {
                showError(1);
            } else {
                int position = getAdapterPosition();
                if (position != -1) {
                    VoiceControlItem item = items.get(position);
                    errorNotice.setVisibility(View.GONE);
                    itemView.<RelativeLayout>findViewById(R.id.hiscenario_voice_control_item_inner)
                        .setBackgroundResource(R.drawable.hiscenario_voice_control_item_bg);
                    item.setInputErrorCodes(0);

                    VoiceControlListAdapter.this.refreshErrorState();
                }
            }
        }

        // Error codes: 1 too long, 2 illegal characters, 4 duplicate in list, 8 already used elsewhere.
        public final void showError(int errorCode) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == -1) {
                return;
            }
            VoiceControlItem item = items.get(adapterPosition);
            // Code 1 is displayed but not stored on the item, so length alone does not make
            // refreshErrorState report an error.
            if (errorCode != 1) {
                item.setInputErrorCodes(errorCode);
            }
            // Codes 4 and 8 share one message, and code 1 formats its message with the range 1 to
            // 40. Any other code shows empty text.
            errorNotice.setText(errorCode != 1
                ? errorCode != 2
                    ? errorCode != 4 && errorCode != 8 ? "" : context.getString(R.string.hiscenario_has_same_voice_command)
                    : context.getString(R.string.hiscenario_can_input_nums_and_characters_and_english)
                : context.getString(R.string.hiscenario_scene_name_input, 1, 40));
            errorNotice.setVisibility(View.VISIBLE);
            itemView.<RelativeLayout>findViewById(R.id.hiscenario_voice_control_item_inner)
                .setBackgroundResource(R.drawable.hiscenario_voice_control_item_error_bg);
            refreshErrorState();
        }

        @Override
        public final void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            if (adapterPosition == -1) {
                return;
            }
            // After the removal, every remaining row is rebound so the position-based hints and
            // clear-button visibility are recomputed.
            items.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            notifyItemRangeChanged(0, items.size());
            refreshErrorState();
        }

        @Override
        public final void bind(int position) {
            VoiceControlItem item = items.get(position);
            // Hints are numbered from 1, so the row at position 2 reads as command 3.
            String hint = context.getString(R.string.hiscenario_voice_command, position + 1);
            editText.setHint(hint);
            String text = item.getText();
            editText.setText(text);
            // The fixed scene entry cannot be edited or cleared and is dimmed to 40% opacity. It
            // is also never validated.
            if (viewType == 2) {
                clearButton.setVisibility(View.GONE);
                editText.setEnabled(false);
                editText.setAlpha(0.4f);
            } else {
                editText.setAlpha(1f);
                // With [command, add button], the only command cannot be cleared. INVISIBLE keeps
                // its space so the layout does not shift.
                if (position == 0 && items.size() <= 2) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Running validation on bind restores the error display for rows whose text was
                // set without typing, such as after markDuplicates.
                validateText(position, items.get(position).getText());
            }
        }

        final VoiceControlListAdapter getOuter() {
            return VoiceControlListAdapter.this;
        }
    }

    public class VoiceItemButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ViewHolderBinder {
        public VoiceItemButtonViewHolder(View itemView) {
            super(itemView);
            HwButton button = itemView.findViewById(R.id.bottom_button);
            button.setText(getContext(VoiceControlListAdapter.this).getString(R.string.hiscenario_add_more_voice_command));
            button.setOnClickListener(this);
        }

        @Override
        public final void bind(int position) {
            // The button hides once ten or more entries sit before it. A list of 11 items gives 11
            // - 1 = 10, so the button is hidden.
            if (items.size() - 1 >= 10) {
                itemView.<HwButton>findViewById(R.id.bottom_button).setVisibility(View.GONE);
            } else {
                itemView.<HwButton>findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onClick(View v) {
            // The new empty command is inserted at size - 1, just before the last entry.
            boolean isTwoItemsOnly = items.size() <= 2;
            int i = items.size();
            int insertPosition = i - 1;
            items.add(insertPosition, VoiceControlItem.builder()
                .itemType(0)
                .build());
            if (isTwoItemsOnly) {
                // With two or fewer entries before the insert, the first row may have its clear
                // button hidden, so it is rebound to show it.
                notifyItemChanged(0);
            }
            notifyItemInserted(insertPosition);
            if (items.size() - 1 == 10) {
                // Here i is the old size, which is the button's index after the insert. Starting
                // from 10 items, the new row goes to 9, the size becomes 11, and rebinding index
                // 10 hides the button.
                notifyItemChanged(i);
            }
            callback.onAddItem();
        }
    }

    public static Context getContext(VoiceControlListAdapter adapter) {
        // This is null until onCreateViewHolder has inflated at least one row.
        return adapter.context;
    }

    public final boolean isInputEmpty() {
        // This is true for an empty list or when every type-0 item is blank. The fixed type-2
        // entry does not count as input.
        return StreamX.stream(items).noneMatch(item -> item.getItemType() == 0 && !TextUtils.isEmpty(item.getText()));
    }
}
