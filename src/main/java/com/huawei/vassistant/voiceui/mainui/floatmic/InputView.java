/*
 * Floating text-input bar that collects typed text and hands it to text recognition or, in the
 * Xiaoyi variant, first to the document summary service. initLayout inflates one of two layouts,
 * then wires the text watcher, the keyboard actions and the send button so that every send path
 * ends in sendText. onInputClick stores an optional correction text and interaction id, and the
 * next sendText attaches them to the intent and then clears the text. addLayoutListeners waits for
 * the first layout and then starts checkSoftInputShowAgain, which keeps asking for the soft
 * keyboard every 100 ms.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.JsonPrimitive;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomEditText;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.voiceui.R;

import java.util.Optional;

/**
 * input view
 *
 */
public class InputView extends FrameLayout {
    private static final String TAG = "InputView";

    /**
     * Keys for a correction send: the id is placed in the client context JSON under this name, and
     * INPUT_CORRECT becomes the calledType extra.
     */
    private static final String CORRECTED_INTERACTION_ID = "correctedInteractionId";
    private static final String INPUT_CORRECT = "correctInput";

    public CustomEditText editText;
    public ImageView sendButton;
    public OnTextChangeListener textChangeListener;
    public OnSendClickListener sendClickListener;
    public Context context;
    public View inputRoot;

    /**
     * A non-empty correctionText marks the next send as a correction; the id is only read while
     * the text is non-empty, and sendText resets the text to "" after each accepted send.
     */
    public String correctionText;
    public short correctedInteractionId;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * Only the Xiaoyi variant fetches its background, send icon and text colours again, so they
     * are resolved against the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (FeatureCustUtil.isXiaoyiApp) {
            inputRoot.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_xiaoyi_float_input));
            sendButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_public_send));
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.emui_text_primary));
            editText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.emui_text_hint));
        }
    }

    /**
     * sendButton must be found before setSendImageViewEnable runs. The text watcher returns early
     * while sendButton is still null, so text changes that happen before it is bound are ignored;
     * the button starts disabled.
     */
    public final void initLayout() {
        if (FeatureCustUtil.isXiaoyiApp) {
            LayoutInflater.from(context).inflate(R.layout.va_fullscreen_input_fragment_xiaoyi, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.va_fullscreen_input_fragment, this);
        }

        bindEditText();

        inputRoot = findViewById(R.id.input_root);

        sendButton = findViewById(R.id.btn_send);
        setSendImageViewEnable(false);
        sendButton.setOnClickListener(this::onSendClick);

        // Setting a click listener makes the whole view clickable, so taps on empty parts of the
        // bar are consumed here and only logged.
        setOnClickListener(InputView::ignoreClick);
    }

    /**
     * If the found view is not a CustomEditText, editText stays null and no listeners are added.
     * Only the non-Xiaoyi variant also sends on IME actions and on the enter key.
     */
    public final void bindEditText() {
        View view = findViewById(R.id.va_fullscreen_txt_input);
        if (!(view instanceof CustomEditText)) {
            return;
        }
        editText = (CustomEditText) view;
        editText.addTextChangedListener(createTextWatcher());

        if (!FeatureCustUtil.isXiaoyiApp) {
            editText.setOnEditorActionListener(createEditorActionListener());
            editText.setKeyCodeEnterPressedListener(this::sendTextFromKey);
        }
    }

    /**
     * The listener is notified even when sendText returned early because of empty text or a rapid
     * click.
     */
    public final void onSendClick(View view) {
        sendText();

        if (sendClickListener != null) {
            sendClickListener.onClick();
        }
    }

    public static void ignoreClick(@SuppressWarnings("unused") View view) {
        VaLog.log(TAG, "ignore inputView click");
    }

    /**
     * init EditText
     */
    public void onInputClick(String correctionText, short correctedInteractionId) {
        VaLog.log(TAG, "onInputClick");

        PhoneAiProvider provider = AppManager.SDK;
        provider.cancelSpeak();
        provider.cancelRecognize();
        this.correctionText = correctionText;
        this.correctedInteractionId = correctedInteractionId;
        if (!TextUtils.isEmpty(correctionText)) {
            editText.setText(this.correctionText);
            editText.setSelection(this.correctionText.length());
        }

        if (TextUtils.isEmpty(correctionText)) {
            CommonOperationReport.setFromSource("1");
            CommonOperationReport.reportInteractionMotion("1", 0);
        } else {
            CommonOperationReport.setFromSource("2");
            CommonOperationReport.reportInteractionMotion("3", this.correctionText.length());
        }
    }

    /**
     * handle Send Text
     */
    public void sendText() {
        // The box is cleared before the checks, so it is emptied even when the send is rejected.
        String recognizeText = editText.getRecognizeText();
        editText.setText("");
        Intent textInput = new Intent();
        if (TextUtils.isEmpty(recognizeText)) {
            VaLog.i(TAG, "inputString is empty");
            return;
        }
        // A second send within 400 ms under the "sendText" tag is dropped.
        if (IaUtils.isRapidClickByTag(400, "sendText")) {
            VaLog.i(TAG, "handleSendText fast click");
            return;
        }
        // Any running stream is stopped before the new text request starts.
        VaMessageBus.ask(VaUnitName.ACTION, new VaMessage(PhoneEvent.ON_STOP_STREAM_CLICKED));
        if (!TextUtils.isEmpty(correctionText)) {
            textInput.putExtra("client_context", VoiceContextUtil.putContextElementToJson("", "System",
                "ClientContext", CORRECTED_INTERACTION_ID, new JsonPrimitive(correctedInteractionId)));
            textInput.putExtra("calledType", INPUT_CORRECT);
        }
        correctionText = "";
        textInput.putExtra("text", recognizeText);
        // The summary service gets the text first; text recognition runs only when processText
        // returns false.
        if (FeatureCustUtil.isXiaoyiApp) {
            DocSummaryService service = VoiceRouter.createService(DocSummaryService.class);
            if (!service.processText(recognizeText, true, AgentInfo.XIAOYI_AGENT.getId())) {
                AppManager.RECOGNIZE.startTextRecognize(textInput, true);
            }
        } else {
            AppManager.RECOGNIZE.startTextRecognize(textInput, true);
        }
        CommonOperationReport.reportInteractionMotion("2", recognizeText.length());
    }

    /**
     * Wrapper used as the enter-key callback reference.
     */
    public final void sendTextFromKey() {
        sendText();
    }

    /**
     * Wrapper posted through postDelayed by checkSoftInputShowAgain.
     */
    public final void checkSoftInputShowAgainDelayed() {
        checkSoftInputShowAgain();
    }

    /**
     * soft keyboard show again
     */
    public final void checkSoftInputShowAgain() {
        VaLog.d(TAG, "checkSoftInputShowAgain");
        if (AppManager.RECOGNIZE.isSoftInputShow()) {
            return;
        }
        if (editText == null || !editText.isShown()) {
            return;
        }
        // When the window insets already show the IME, the float window view is told the keyboard
        // is up (true, 0). The focus and show request still follow.
        if (WindowInsetsCompat.toWindowInsetsCompat(editText.getRootWindowInsets())
            .isVisible(WindowInsetsCompat.Type.ime())) {
            BaseFloatWindowManager.getInstance().getFloatWindowView().handleSoftStatusChange(true, 0);
            VaLog.d(TAG, "showSoftInputInfinite actual showFloatKeyboard");
        }

        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodUtil.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        editText.postDelayed(this::checkSoftInputShowAgainDelayed, 100);
    }

    public void requestEditFocus() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /**
     * In the Xiaoyi variant a disabled button is also made INVISIBLE, which keeps its layout
     * space.
     */
    private void setSendImageViewEnable(boolean enable) {
        sendButton.setEnabled(enable);
        if (FeatureCustUtil.isXiaoyiApp) {
            int visibility = sendButton.isEnabled() ? VISIBLE : INVISIBLE;
            sendButton.setVisibility(visibility);
        }
    }

    /**
     * hide soft keyboard
     */
    public void hideSoftInput() {
        // Turning focusability off keeps the field from taking focus again until
        // checkSoftInputShowAgain makes it focusable.
        if (editText != null) {
            editText.setFocusable(false);
            editText.clearFocus();
            InputMethodUtil.hideSoftInputFromWindow(editText, 0);
        }
    }

    /**
     * set send click
     */
    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.sendClickListener = onSendClickListener;
    }

    /**
     * set text changed
     */
    public void setTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
    }

    /**
     * get editText text info
     */
    public String getText() {
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * DONE and SEND actions always send. Any other action sends only when it comes with an ENTER
     * key event. Returning true consumes the event.
     */
    public final TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendText();
                        return true;
                    }
                    return false;
                }
                sendText();
                return true;
            }
        };
    }

    public final TextWatcher createTextWatcher() {
        return new TextWatcher() {
            // EditText input box state change and judge whether to invoke the callback function.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher can fire before both views are bound.
                if (editText == null || sendButton == null) {
                    return;
                }
                Optional.ofNullable(textChangeListener).ifPresent(listener -> {
                    listener.onTextChanged(s);
                });

                // The send button is enabled exactly when the box holds text.
                setSendImageViewEnable(s.length() != 0);

                // input containing a tab character is cleared
                if (s.length() > 0 && s.toString().contains("\t")) {
                    // Clearing the text fires this watcher again with empty text, which notifies
                    // the listener and disables the button too.
                    editText.setText("");
                    setSendImageViewEnable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * OnSendClickListener
     */
    public interface OnSendClickListener {
        /**
         * onClick
         */
        void onClick();
    }

    /**
     * OnTextChangeListener
     */
    public interface OnTextChangeListener {
        /**
         * onTextChanged
         */
        void onTextChanged(CharSequence text);
    }
    /**
     * The touch listener only logs and returns false, so touches go on to normal handling.
     */
    public void addLayoutListeners() {
        inputRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VaLog.d(TAG, "onTouch");
                return false;
            }
        });

        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (editText == null) {
                    return;
                }
                // The listener removes itself, so the keyboard request runs only after the first
                // global layout.
                editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // physical keyboard connected means showSoftInput unnecessary
                if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    VaLog.d(TAG, "hard keyboard working");
                    return;
                }
                VaLog.d(TAG, "showSoftInput actual onGlobalLayout");
                checkSoftInputShowAgain();
            }
        });
    }
}
