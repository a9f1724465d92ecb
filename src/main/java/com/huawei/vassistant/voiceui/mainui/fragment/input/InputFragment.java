/*
 * Text input bottom of the full-screen page. The user types here and sends with the send button or
 * Enter, and the text is handed to text recognition. When the owner passes text and an interaction
 * id as arguments, they are loaded into the field on resume. The next send is then tagged as a
 * correction of that interaction. The soft keyboard is hidden on pause and shown on resume. Typing
 * a tab switches back to the mic bottom through the owner.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonPrimitive;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.fragment.BottomSwitchInterface;

@SuppressLint("ValidFragment")
public class InputFragment extends Fragment implements InputContract.View {
    public BottomSwitchInterface bottomSwitch;

    public EditText inputEditText;

    /**
     * Text passed in through the arguments; a non-empty value marks the next send as a correction.
     */
    public String pendingText;

    /**
     * Interaction being corrected, read from the arguments and sent with a correction.
     */
    public short interactionId;

    public ImageView sendButton;

    public View rootView;

    /**
     * The owner receives the switch back to the mic bottom when a tab is typed.
     */
    public InputFragment(BottomSwitchInterface bottomSwitch) {
        this.bottomSwitch = bottomSwitch;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            rootView = inflater.inflate(R.layout.va_fullscreen_input_fragment, container, false);
        }

        sendButton = rootView.findViewById(R.id.btn_send);
        // Starts disabled; the text watcher enables it once the field has any character.
        sendButton.setEnabled(false);

        View inputView = rootView.findViewById(R.id.va_fullscreen_txt_input);
        if (inputView instanceof CustomEditText) {
            inputEditText = (CustomEditText) inputView;
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, final int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (sendButton == null) {
                        return;
                    }
                    sendButton.setEnabled(s.length() != 0 ? true : false);
                    if (inputEditText == null || bottomSwitch == null) {
                        return;
                    }
                    // A tab in the input switches back to the mic bottom
                    if (s.length() > 0 && s.toString().contains("\t")) {
                        // Clearing the text calls this watcher again with an empty string, which
                        // also disables the button.
                        inputEditText.setText("");
                        sendButton.setEnabled(false);
                        bottomSwitch.switch2MicBottom();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Handles the key events of the editor; see onEditorAction.
            inputEditText.setOnEditorActionListener(this::onEditorAction);
        }
        sendButton.setOnClickListener(this::onSendClick);

        // Keeps the keyboard down while the view is built; onResume shows it later.
        hideSoftInput();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.debug("InputFragment", "onPause");
        hideSoftInput();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        VaLog.debug("InputFragment", "onDetach");
        // Runs once the fragment is detached, passing its context to the input method helper.
        InputMethodUtil.fixInputMethodManagerLeak(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug("InputFragment", "onResume");
        // The keyboard is shown first, then loadArguments fills the field with any pending text
        // and puts the cursor at its end.
        showSoftInput();
        loadArguments();
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only Enter key events send; editor actions that arrive without a KeyEvent return false
        // and are left to the default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            sendInputText();
            return true;
        }
        return false;
    }

    public final void onSendClick(View view) {
        sendInputText();
    }

    @Override
    public void showSoftInput() {
        // The listener logs and returns false, so touches on the root still reach the views below
        // it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VaLog.d("InputFragment", "onTouch");
                return false;
            }
        });
        inputEditText.setFocusable(true);
        inputEditText.requestFocus();
        // With the hardware keyboard reported hidden, the field gets focus but no soft keyboard is
        // requested.
        if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            VaLog.d("InputFragment", "hard keyboard working");
            return;
        }
        InputMethodUtil.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideSoftInput() {
        InputMethodUtil.hideSoftInputFromWindow(inputEditText, 0);
    }

    private void sendInputText() {
        // Blank input is ignored, so pressing Enter on an empty field sends nothing.
        if (inputEditText == null || TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        String inputString = inputEditText.getText().toString();
        // The field is cleared before the intent is built; the text watcher then disables the send
        // button.
        inputEditText.setText("");
        String inputContent = pendingText;
        // For example, after switch2InputBottom("old text", 7), pendingText is "old text". The
        // send then carries interaction id 7 in client_context and calledType "correctInput".
        boolean isFromUiContentUpdate = !TextUtils.isEmpty(inputContent);
        Intent intent = new Intent();
        if (TextUtils.isEmpty(inputString)) {
            VaLog.i("InputFragment", "inputString is empty");
            return;
        }
        MemoryCache.put("isShowIcon", Boolean.TRUE);
        intent.putExtra("text", inputString);
        if (isFromUiContentUpdate) {
            intent.putExtra("client_context", VoiceContextUtil.putContextElementToJson("", "System",
                    "ClientContext", "correctedInteractionId", new JsonPrimitive(interactionId)));
            intent.putExtra("calledType", "correctInput");
        }
        AppManager.RECOGNIZE.startTextRecognize(intent, true);
        // Reset so that only the first send after loading arguments counts as a correction.
        pendingText = "";
        // Reports the length of the sent text.
        CommonOperationReport.reportInteractionMotion("2", inputString.length());
    }

    /**
     * Called from onResume, so arguments set after creation are still picked up each time the
     * fragment resumes.
     */
    public final void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pendingText = SecureIntentUtil.safeGetStringFromBundle(bundle,
                    "notify_edit_content_key");
            interactionId = SecureIntentUtil.safeGetShort(bundle,
                    "current_interaction_key");
            VaLog.debug("InputFragment", "bundle text is {} interactionId is {}", pendingText, interactionId);
            if (!TextUtils.isEmpty(pendingText) && inputEditText != null) {
                inputEditText.setText(pendingText);
                inputEditText.setSelection(pendingText.length());
            }
        }
    }

    /**
     * Created without an owner, bottomSwitch is null and typing a tab does not switch the bottom.
     */
    public InputFragment() {
    }
}
