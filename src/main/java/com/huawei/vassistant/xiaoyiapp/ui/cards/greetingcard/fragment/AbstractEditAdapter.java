/*
 * Holds a single content-edit dialog plus the shared greeting-card view model, both built once in
 * the constructor from the given context. Typing in the dialog updates a character counter and the
 * confirm button's state. Showing the dialog schedules focus and the soft keyboard. Confirming
 * runs a rapid-click guard and a network check, then hands the text and the current pager index to
 * the view model's risk check. The edit callback dismisses the dialog when that check reports
 * success.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.voiceui.setting.oneshot.TextWatcherAdapter;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardContentEditDialogBinding;
import com.huawei.vassistant.xiaoyiapp.databinding.GreetingCardEditorFragmentBinding;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.GreetingCardViewModel;

import java.util.Optional;

public class AbstractEditAdapter extends HwPagerAdapter {
    public final AlertDialog dialog;
    public final Context context;
    public final LayoutInflater inflater;
    public final GreetingCardViewModel viewModel;
    public final GreetingCardEditorFragmentBinding binding;
    public final GreetingCardContentEditDialogBinding dialogBinding;
    /**
     * Set in the constructor to dismissDialog, so a risk-check result of true closes the dialog
     * and any other result leaves it open for further editing.
     */
    public GreetingCardEditCallback editCallback;
    public ItemClickCallback itemClickCallback;
    /**
     * Stays null until bindConfirmButton runs; the null check there keeps the listener from being
     * installed twice.
     */
    public View.OnClickListener confirmClickListener;

    /**
     * The context must implement both ViewModelStoreOwner and LifecycleOwner, because it is cast
     * to each of them; any other context throws ClassCastException.
     */
    public AbstractEditAdapter(
        Context context,
        GreetingCardEditorFragmentBinding binding
    ) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(GreetingCardViewModel.class);
        this.binding = binding;
        // The dialog binding must be created before the dialog, since createDialog uses its root
        // view. It in turn needs inflater, binding and viewModel to be assigned first.
        this.dialogBinding = createDialogBinding();
        this.dialog = createDialog(context);
        initEditCallback();
    }

    private void initEditCallback() {
        editCallback = this::dismissDialog;
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        InputMethodUtil.hideSoftInputFromWindow(this.dialogBinding.greetingCardContent, 0);
        dialog.dismiss();
    }

    public static boolean isAlertDialog(DialogInterface dialog) {
        return dialog instanceof AlertDialog;
    }

    public static AlertDialog asAlertDialog(DialogInterface dialog) {
        return (AlertDialog) dialog;
    }

    /**
     * Determines whether the confirm button should be enabled.
     */
    public void updateConfirmButtonState() {
        // AlertDialog.getButton returns null until the dialog has been created, so the check lets
        // this run safely from the text watcher at any time.
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            // An empty field dims the button to 40% alpha and makes it unclickable; any text
            // restores full opacity and clickability.
            if (TextUtils.isEmpty(this.dialogBinding.greetingCardContent.getText())) {
                this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAlpha(0.4f);
                this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
            } else {
                this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAlpha(1f);
                this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
            }
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    public final GreetingCardContentEditDialogBinding createDialogBinding() {
        GreetingCardContentEditDialogBinding dialogBinding = GreetingCardContentEditDialogBinding.inflate(
            this.inflater,
            this.binding.rootView,
            false
        );

        dialogBinding.setViewModel(this.viewModel);
        // Lets data-bound expressions in the dialog layout observe LiveData on the view model.
        dialogBinding.setLifecycleOwner((LifecycleOwner) context);
        dialogBinding.greetingCardContent.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit uses postValue to set the view model's edit-enabled flag to false, so
                // the update is delivered on the main thread.
                viewModel.getEditEnabled().postValue(false);
                updateConfirmButtonState();
                // Shows the current length against a fixed 24; for example, 5 typed characters
                // display "5/24".
                dialogBinding.textCount.setText(s.length() + "/" + 24);
            }
        });
        return dialogBinding;
    }

    /**
     * Create an edit dialog and set listeners.
     *
     * @return AlertDialog
     */
    @NonNull
    public final AlertDialog createDialog(Context context) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        // The positive button gets a null listener here, and bindConfirmButton later replaces the
        // button's click listener. Dismissal therefore depends on editCallback.
        AlertDialog newDialog = builder.setView(dialogBinding.getRoot())
                .setCancelable(true)
                .setPositiveButton(
                        R.string.button_ok,
                        null
                )
                .setNegativeButton(R.string.button_cancel,
                        (dialog, which) -> onCancelClicked(dialog, which)
                )
                .setTitle(R.string.greeting_card_dialog_title).create();

        // Keyboard setup is deferred to the show event because the dialog's window and views only
        // exist once it is shown.
        newDialog.setOnShowListener(dialog -> onDialogShow(context, dialog));
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return newDialog;
    }

    /**
     * Must be called after the dialog has been shown, since getButton returns null before that
     * point.
     */
    public void bindConfirmButton() {
        if (this.confirmClickListener == null) {
            this.confirmClickListener = view -> onConfirmClick(view);
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirmClickListener);
        }
    }

    public final void dismissDialog(boolean dismissResult) {
        if (dismissResult) {
            VaLog.d("AbstractEditAdapter", "dismiss dialog");
            InputMethodUtil.hideSoftInputFromWindow(
                    this.dialogBinding.greetingCardContent,
                    0
            );
            this.dialog.dismiss();
        }
    }

    public final void showEditDialog(Context context) {
        VaLog.i("AbstractEditAdapter", "show edit dialog and keyboard");
        configureContentInput(context);
        InputMethodUtil.showSoftInput(this.dialogBinding.greetingCardContent, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void scheduleKeyboardShow(Context context, Window window) {
        // Runs 75 ms later on the decor view. This gives the dialog time to lay out, so textCount
        // has a measured height for the bottom padding.
        window.getDecorView().postDelayed(() -> showEditDialog(context), 75L);
    }

    public final void onDialogShow(Context context, DialogInterface dialog) {
        // Only an AlertDialog with a non-null window schedules the keyboard; any other
        // DialogInterface is ignored.
        Optional.of(dialog)
                .filter(AbstractEditAdapter::isAlertDialog)
                .map(AbstractEditAdapter::asAlertDialog)
                .map(Dialog::getWindow)
                .ifPresent(window -> scheduleKeyboardShow(context, window));
    }

    public final void onConfirmClick(View v) {
        // A click counted as too rapid is dropped. With no network, a toast is shown and the
        // dialog stays open.
        if (IaUtils.isRapidClick()) {
            VaLog.i("AbstractEditAdapter", "click too quick");
            return;
        }
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.i("AbstractEditAdapter", "network is unavailable");
            ToastUtil.showEmuiToastByResId(R.string.config_greeting_no_response, Toast.LENGTH_SHORT);
            return;
        }
        // Sends the current pager position and the full edited text. editCallback receives the
        // result, and true dismisses the dialog.
        viewModel.checkRiskControl(
                context,
                binding.greetingCardsViewPager.getCurrentItem(),
                dialogBinding.greetingCardContent.getText().toString(),
                editCallback
        );
    }

    public final void showSoftKeyboard() {
        InputMethodUtil.showSoftInput(
                this.binding.editText,
                InputMethodManager.SHOW_IMPLICIT
        );
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    /**
     * Show card editor.
     *
     * @param textView textView
     */
    public void showEditor(EditText textView) {
        this.binding.editLayout.setVisibility(View.VISIBLE);
        // A null textView clears the editor and puts the cursor at 0. Otherwise the text is copied
        // and the cursor goes to its end.
        this.binding.editText.setText(textView != null ? textView.getText() : "");
        this.binding.editText.setSelection(textView != null ? textView.length() : 0);
        this.binding.editText.requestFocus();
        showSoftKeyboard();
    }

    public final void configureContentInput(Context context) {
        // The bottom padding equals the counter's height, so the text does not run under the
        // counter. If the counter has not been laid out, its height is 0.
        this.dialogBinding.greetingCardContent.setPaddingRelative(
                VaUtils.dp2px(context, 16.0f),
                VaUtils.dp2px(context, 8.0f),
                VaUtils.dp2px(context, 21.0f),
                this.dialogBinding.textCount.getHeight());
        // Moves the cursor to the end of the existing text before focusing, so typing continues
        // after the current content.
        this.dialogBinding.greetingCardContent.setSelection(this.dialogBinding.greetingCardContent.length());
        this.dialogBinding.greetingCardContent.requestFocus();
    }

    /**
     * The callback interface of view item.
     */
    public interface ItemClickCallback {
        /**
         * Receives the position of the clicked item.
         */
        void onClick(int pos);
    }
}
