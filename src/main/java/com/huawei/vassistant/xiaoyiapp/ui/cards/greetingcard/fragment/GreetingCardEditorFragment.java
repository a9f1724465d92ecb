/*
 * A greeting-card fragment that lets the user edit card text and then confirm it. Typing into the
 * edit box turns the confirm button on or off depending on whether the text is empty. A confirm
 * click is dropped if it comes too quickly or the network is down; otherwise the new text is sent
 * through updateEditTextContent. On the EDIT page the toolbar shows its own menu, and its confirm
 * item saves the selected bitmap and file id before moving to the confirm fragment.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.setting.oneshot.TextWatcherAdapter;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.PageIndex;

/**
 * Fragment for editor card
 *
 */
public class GreetingCardEditorFragment extends EditableCardFragment {
    private static final String TAG = "GreetingCardEditorFragment";

    /**
     * Calls the inherited listener setup first, then attaches the confirm-button click handler and
     * a text watcher to the edit box.
     */
    @Override
    public void initListener() {
        super.initListener();
        greetingCardEditorFragmentBinding.confirm.setOnClickListener(this::onConfirmClick);
        greetingCardEditorFragmentBinding.editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, even one that leaves the text the same, posts false to the
                // shared edit-enabled flag. postValue delivers it on the main thread later, not
                // right away.
                viewModel.getEditEnabled().postValue(false);
                // An empty box dims the confirm button to 40% alpha and makes it unclickable, so
                // empty text cannot be submitted by a tap. Any other text restores full alpha and
                // clicks.
                if (TextUtils.isEmpty(s)) {
                    greetingCardEditorFragmentBinding.confirm.setAlpha(0.4f);
                    greetingCardEditorFragmentBinding.confirm.setClickable(false);
                } else {
                    greetingCardEditorFragmentBinding.confirm.setAlpha(1f);
                    greetingCardEditorFragmentBinding.confirm.setClickable(true);
                }
            }
        });
    }

    /**
     * Only the confirm_btn item gets extra handling; every item, that one included, still goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.confirm_btn) {
            VaLog.info(TAG, "Jump to confirm fragment");
            // Order matters: the bitmap (with isDownload false) and the selected file id are saved
            // before the jump, so the confirm fragment finds them in place.
            saveSelectedBitmap(false);
            saveSelectedFileId();
            jumpToConfirmFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On the EDIT page the existing menu is cleared and replaced with the edit menu, and the edit
     * bar is set up again. On every other page the superclass decides the menu.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        if (viewModel.getPageIndex() == PageIndex.EDIT) {
            VaLog.info(TAG, "Init greeting card edit fragment toolbar");
            menu.clear();
            final int menuRes = R.menu.greeting_card_edit_menu;
            requireActivity().getMenuInflater().inflate(menuRes, menu);
            initEditBar();
        } else {
            super.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Two guards run before the update: a rapid-click check and a network check. Only a click that
     * passes both sends the text on, using the inherited callback.
     */
    public final void onConfirmClick(View view) {
        if (IaUtils.isRapidClick()) {
            VaLog.info(TAG, "click too quick");
            return;
        }

        // With no network the user sees a short toast and the edit is not sent, so the text stays
        // in the box to be tried again.
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            VaLog.info(TAG, "network is unavailable");
            ToastUtil.showEmuiToastByResId(R.string.config_greeting_no_response,
                    Toast.LENGTH_SHORT);
            return;
        }
        VaLog.info(TAG, "Confirm to update the greeting card content");
        updateEditTextContent(callback);
    }

}
