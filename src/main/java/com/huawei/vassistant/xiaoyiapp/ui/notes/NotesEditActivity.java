/*
 * Edits one note that arrives as JSON in the intent. It shows a live character count against the
 * 200-character limit and saves the result through the notes service. The note is parsed into
 * noteOptional on create and on each new intent, and the back and save paths compare it with the
 * trimmed editor text to decide whether anything changed. Changed text that is not empty is sent
 * as a modification, while text trimmed to empty deletes the note keyed by its original content.
 * isSaving blocks repeat saves and disables the save menu item while a request runs, and the
 * delete and modify result callbacks clear it before finishing with RESULT_OK or showing a toast.
 */
package com.huawei.vassistant.xiaoyiapp.ui.notes;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.memory.access.XiaoyiNotesInterface;
import com.huawei.vassistant.memory.databean.notes.ModifyNote;
import com.huawei.vassistant.memory.databean.notes.NotesMemoryInfo;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.SettingBasePrivacyActivity;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class NotesEditActivity extends SettingBasePrivacyActivity {
    private static final String TAG = "NotesEdit_LOG";

    // Maximum number of characters allowed in a note
    private static final int MAX_NOTES_EDIT_COUNT = 200;

    private EditText editText;
    private TextView countText;
    private MenuItem saveMenuItem;
    /**
     * Set from the intent's JSON and empty when parsing gives null, which makes every change check
     * report false. It stays null until loadNoteFromIntent runs with a non-null intent.
     */
    private Optional<ModifyNote> noteOptional;
    /**
     * True from beginSaving until a delete or modify callback calls endSaving; confirmEdit ignores
     * requests while it is set.
     */
    private boolean isSaving = false;
    /**
     * Kept so that onDestroy can dismiss the dialog if it is still showing.
     */
    private AlertDialog confirmDialog;

    /**
     * Recounts the characters and refreshes the save button after every edit.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCharCount();
        }
    };

    @Override
    public int getTitleId() {
        return R.string.skill_edit;
    }

    @Override
    public int getDefaultMargin() {
        return ScreenSizeUtil.dpToPx(24.0F, this);
    }

    @Override
    public void doNextAfterCreate() {
        VaLog.log(TAG, "doNextAfterCreate");
        // The layout must be set before initView looks up its views, and the views must exist
        // before the intent's note text is put into them.
        setContentView(R.layout.activity_notes_edit);
        initView();
        loadNoteFromIntent(getIntent());
    }

    private void initView() {
        editText = findViewById(R.id.edit_text);
        // The length filter stops input at 200 characters, so the count can reach the limit but
        // never pass it, and the red colour in updateCharCount shows at exactly 200.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
            MAX_NOTES_EDIT_COUNT)});
        countText = findViewById(R.id.tv_text_count);
        // Runs once before the listener is added so the counter shows the starting length;
        // saveMenuItem is still null here, so updateSaveBar does nothing.
        updateCharCount();
        editText.addTextChangedListener(textWatcher);
        Optional.ofNullable(getActionBar()).ifPresent(NotesEditActivity::hideActionBarTitle);
    }

    private static void hideActionBarTitle(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void loadNoteFromIntent(Intent intent) {
        if (intent == null) {
            VaLog.i(TAG, "intent is null");
            return;
        }
        // A missing extra defaults to the empty string, which is then passed to the JSON parser.
        String notesInfo = SecureIntentUtil.getStringExtra(intent, "edit_note", "");
        VaLog.log(TAG, "notesInfo:{}", notesInfo);
        final Optional<ModifyNote> info = Optional.ofNullable(
            GsonUtils.fromJson(notesInfo, ModifyNote.class));
        // Replaced on every call, so a new intent discards the previously loaded note and the text
        // it is compared against.
        noteOptional = info;
        info.ifPresent(this::setEditorText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_edit_menu, menu);
        // saveMenuItem is null until this runs, which is why updateSaveBar wraps it in an
        // Optional.
        saveMenuItem = menu.findItem(R.id.save_button);
        VoiceRouter.createService(EmuiService.class).setActionBarColumnEnabled(toolbar, true);
        saveMenuItem.setOnMenuItemClickListener(this::onSaveMenuClick);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        VaLog.log(TAG, "onNewIntent");
        super.onNewIntent(intent);
        loadNoteFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        VaLog.log(TAG, "onBackPressed");
        boolean isNetworkAvailable = VaNetWorkUtil.queryNetworkAvailable();
        // With unsaved changes and a network, the user is asked whether to save. Without a network
        // a toast warns (skipped while a save is already running) and the activity closes without
        // saving.
        if (hasUnsavedChanges()) {
            if (isNetworkAvailable) {
                showConfirmDialog();
            } else {
                if (!isSaving) {
                    ToastUtil.showToast(AppConfig.getAppContext().getString(R.string.xiaoyi_note_save_error_no_net), 0);
                }
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        VaLog.log(TAG, "onDestroy");
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onDestroy();
    }

    private boolean hasUnsavedChanges() {
        // Without a loaded note there is nothing to compare, so no change is reported.
        return noteOptional.map(this::isTextChanged).orElse(Boolean.FALSE);
    }

    private Boolean isTextChanged(ModifyNote info) {
        // The editor text is trimmed before comparing, so added spaces alone do not count: content
        // "milk" with editor text "milk  " is unchanged.
        return !TextUtils.equals(info.getNewContent(), editText.getText().toString().trim());
    }

    private boolean onSaveMenuClick(MenuItem menuItem) {
        VaLog.d(TAG, "OnMenuItemClick");
        onSaveRequested();
        // Returning true marks the click as handled.
        return true;
    }

    private void showConfirmDialog() {
        VaLog.d(TAG, "showConfirmDialog");
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setMessage(AppConfig.getAppContext().getString(R.string.xiaoyi_note_save_confirm_tips));
        alertDialogBuilder.setNegativeButton(R.string.save_false, this::onDiscardClicked)
            .setPositiveButton(R.string.save_true, this::onSaveConfirmed);
        confirmDialog = alertDialogBuilder.create();
        // Only the two buttons close the dialog; a touch outside it does not.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    private void onDiscardClicked(DialogInterface dialogInterface, int which) {
        finishWithResult(RESULT_CANCELED);
    }

    private void onSaveConfirmed(DialogInterface dialogInterface, int which) {
        saveNote();
    }

    /**
     * Without changes the save button just closes the editor with RESULT_CANCELED.
     */
    private void onSaveRequested() {
        if (hasUnsavedChanges()) {
            saveNote();
        } else {
            finishWithResult(RESULT_CANCELED);
        }
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void saveNote() {
        String currentText = editText.getText().toString().trim();
        // Does nothing when no note was loaded.
        noteOptional.ifPresent(info -> confirmEdit(currentText, info));
    }

    private void updateCharCount() {
        int currentLen = editText.getText().length();
        // With 37 characters this shows "37/200"; %1d and %2d are minimum widths that never pad
        // these values.
        countText.setText(String.format(Locale.ROOT, "%1d/%2d",
            currentLen, MAX_NOTES_EDIT_COUNT));
        // Turns red once the length reaches the limit, which the filter makes the highest
        // reachable value.
        if (currentLen >= MAX_NOTES_EDIT_COUNT) {
            countText.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_functional_red));
        } else {
            countText.setTextColor(AppConfig.getAppContext().getColor(R.color.emui_color_primary));
        }
        // The save button is enabled only when the text has something besides whitespace, while
        // the count above uses the untrimmed length.
        updateSaveBar(editText.getText().toString().trim().length() > 0);
    }

    private void confirmEdit(String finalText, ModifyNote edited) {
        VaLog.log(TAG, "confirmEdit:{}->{}", edited.getOriginalContent(), finalText);
        // Ignores a second tap or dialog confirm that arrives before the first request returns.
        if (isSaving) {
            VaLog.i(TAG, "saving, ignore");
            return;
        }
        // Disables the save button before the service call, so the menu matches the isSaving
        // guard.
        beginSaving();
        // Text trimmed to empty means delete; the original content serves as the note's identifier
        // for both the delete and the modify call.
        if (!TextUtils.isEmpty(finalText)) {
            ModifyNote updatedInfo = new ModifyNote(edited.getOriginalContent(), finalText);
            modifyNote(updatedInfo);
        } else {
            deleteNote(edited.getOriginalContent());
        }
    }

    private void setEditorText(ModifyNote info) {
        VaLog.log(TAG, "setText:{}", info.getNewContent());
        editText.setText(info.getNewContent());
        // A note without original content loads read-only, since both delete and modify are keyed
        // by that content.
        editText.setEnabled(!TextUtils.isEmpty(info.getOriginalContent()));
    }

    private void beginSaving() {
        isSaving = true;
        updateSaveBar(false);
    }

    private void endSaving() {
        isSaving = false;
        updateSaveBar(true);
    }

    private void updateSaveBar(boolean saveEnable) {
        Optional.ofNullable(saveMenuItem)
                .ifPresent(item -> changeSaveBarState(saveEnable, item));
    }

    private void changeSaveBarState(boolean saveEnable, MenuItem item) {
        VaLog.d(TAG, "changeSaveBarState:{}", saveEnable);
        // Posted to the UI thread because endSaving is also called from the service callbacks,
        // which post their toasts the same way.
        runOnUiThread(() -> setMenuItemEnabled(item, saveEnable));
    }

    private static void setMenuItemEnabled(MenuItem item, boolean enable) {
        item.setEnabled(enable);
    }

    private void deleteNote(String id) {
        // Only onDeleteResult is handled; the other callback methods are left empty.
        VoiceRouter.createService(XiaoyiNotesInterface.Model.class).deleteNotes(Collections.singletonList(id),
            new XiaoyiNotesInterface.Callback() {

                @Override
                public void onDeleteAllResult(boolean isSuccess, String errorCode) {
                }

                @Override
                public void onDeleteResult(boolean isSuccess, String errorCode,
                    List<String> memoryIds) {
                    endSaving();
                    if (isSuccess) {
                        // Success returns RESULT_OK to the caller; failure shows a risk-control
                        // toast and keeps the editor open with saving re-enabled.
                        finishWithResult(RESULT_OK);
                    } else {
                        runOnUiThread(() ->
                            ToastUtil.showToast(AppConfig.getAppContext().getString(
                                R.string.xiaoyi_note_save_error_risk_control), 0));
                    }
                }

                @Override
                public void onQueryResult(String routeId, boolean isSuccess,
                    NotesMemoryInfo notesMemoryInfo) {
                }

                @Override
                public void onQueryFailed(int errorCode) {
                }
        });
    }

    private void modifyNote(ModifyNote note) {
        VoiceRouter.createService(XiaoyiNotesInterface.Model.class).modifyNotes(Collections.singletonList(note),
            new XiaoyiNotesInterface.ModifyCallback() {

                @Override
                public void onModifySuccess(String errorCode) {
                    endSaving();
                    finishWithResult(RESULT_OK);
                }

                @Override
                public void onModifyFailed(String errorCode, String errorMsg) {
                    endSaving();
                    // Picks the message in this order: no network first, then an errorCode equal
                    // to memoryRiskControl in any letter case, otherwise the generic save failure.
                    // For example, with a network and errorCode "MEMORYRISKCONTROL" the
                    // risk-control text is shown.
                    String defVal = !VaNetWorkUtil.queryNetworkAvailable()
                        ? AppConfig.getAppContext().getString(R.string.xiaoyi_note_save_error_no_net)
                        : "memoryRiskControl"
                                .equalsIgnoreCase(errorCode) ?
                        AppConfig.getAppContext().getString(R.string.xiaoyi_note_save_error_risk_control) :
                        AppConfig.getAppContext().getString(R.string.skill_learning_save_failer);
                    runOnUiThread(() -> ToastUtil.showToast(defVal, 0));
                }

        });
    }
}
