/*
 * Provides a text-entry screen for translation: the user types into a length-limited field, and
 * confirming passes the text to the main fragment and, when a network is available, queues a
 * delayed translation through the presenter. Sending and translating only take effect after
 * setMainFragment and setPresenter have been called, and initActionBar wires the cancel and
 * confirm toolbar icons to the two click listeners. The field, the counter and maxLength are
 * shared state: setInitText picks the limit from the source language, the text watcher enforces
 * it, and the counter appears only near the limit. Translation requests pass through a main-thread
 * Handler, so a newer request replaces one still waiting.
 */
package com.huawei.vassistant.translation.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationReportUtils;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.common.util.ActionBarUtil;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.presenter.MainContract;
import com.huawei.vassistant.translation.presenter.MainPresenter;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class TranslationInputFragment extends Fragment implements MainContract.InputView {
    private static final String TAG = "TranslationInputFragment";

    /**
     * Fraction of maxLength above which the counter is shown, e.g. 170 * 0.9 = 153, so the counter
     * appears from 154 characters.
     */
    private static final float VISIBLE_THRESHOLD = 0.9f;

    // 输入文字的最大长度
    public int maxLength = 170;

    // EditText 回显上次输入的文字
    public EditText editText;

    // 显示已输入的字数
    public TextView lengthText;

    public TranslationMainFragment mainFragment;

    public MainPresenter presenter;

    public ActionBar actionBar;

    public void setMainFragment(TranslationMainFragment fragment) {
        this.mainFragment = fragment;
    }

    /**
     * Toolbar icons are only set up when the activity is a TranslationActivity and returns a
     * non-null toolbar; otherwise the Optional is empty and only the title changes.
     */
    public void initActionBar() {
        actionBar = getActivity().getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(R.string.translation_edit_title);
        ClassUtil.castNonNullToOptional(getActivity(), TranslationActivity.class)
            .map(TranslationActivity::getActionBarToolbar)
            .ifPresent(this::setupToolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.info(TAG, "onCreateView.");
        View view = inflater.inflate(R.layout.translation_input, container, false);
        ActivityUtil.applyInsetsListener(view, getActivity());
        ActivityUtil.applyRingDeviceFitToView(view);

        editText = view.findViewById(R.id.et_edit);
        lengthText = view.findViewById(R.id.tv_result_show_txt_length);

        // 监听文本变化，超出最大长度时截断
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text leaves the counter's visibility as it was; only non-empty text can
                // show or hide it.
                if (charSequence.length() == 0) {
                    VaLog.info(TAG, "text is empty, do nothing.");
                } else {
                    updateLengthVisibility(charSequence.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Pasting 200 characters with a limit of 170 cuts the text to 170. setText fires
                // this watcher again, but that nested pass sees exactly maxLength and does not
                // truncate. The cursor is then moved to the end, because setText would otherwise
                // leave it at the start.
                if (editable.length() > maxLength) {
                    editText.setText(editable.toString().substring(0, maxLength));
                    editText.setSelection(editText.getText().length());
                }
                int len = editText.getText().length();
                updateLengthText(len);
            }
        });
        return view;
    }

    /**
     * Does nothing beyond clearing the field when no main fragment is set; no report is made and
     * no translation is queued.
     */
    public final void sendText() {
        VaLog.info(TAG, "mNoNetworkLayout Visibility Gone:{}", View.GONE);
        if (mainFragment != null) {
            String text = editText != null ? editText.getText().toString() : "";
            mainFragment.hideInputFragment(text);
            Context context = AppConfig.getAppContext();
            // Report parameters are reset before either outcome is reported, so the no-network
            // result and the character count start from fresh values.
            TranslationReportUtils.resetReportParams("1");
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.showEmuiToastByResId(R.string.traslation_no_network, Toast.LENGTH_SHORT);
                TranslationReportUtils.reportResultWithPrefs("3");
            } else {
                // 上报输入的字数
                TranslationReportUtils.reportCharacter(String.valueOf(text.length()));
                // Copies the current text into the queued message. This must happen before
                // clearText below, which empties the field.
                scheduleTranslation();
            }
        }
        clearText();
    }

    @Override
    public void setInitText(String text) {
        // 中文输入限制170字，其他语言限制512字
        String lang = TranslationLanguage.getLanguageCode(TranslationPrefs.getOriLanguageIndex());
        if (TextUtils.equals(lang, "cn") || TextUtils.equals(lang, "zh")) {
            maxLength = 170;
        } else {
            maxLength = 512;
        }
        // Hint text follows the currently selected source language.
        updateHintText();
        if (editText != null) {
            // Incoming text longer than the limit is cut here, so the watcher's truncation check
            // does not have to trim it.
            if (text.length() > maxLength) {
                editText.setText(text.substring(0, maxLength));
            } else {
                editText.setText(text);
            }
            editText.setFocusable(true);
            editText.requestFocus();
            int length = editText.getText().length();
            updateLengthText(length);
            updateLengthVisibility(length);
            Editable editable = editText.getText();
            if (editable != null) {
                // Places the cursor after the restored text so typing continues at the end.
                Selection.setSelection(editable, editable.length());
            }
        }
        getActivity().getWindow().setSoftInputMode(19);
        InputMethodUtil.showSoftInput(editText, 2);
        InputMethodUtil.toggleSoftInput(0, 2);
    }

    private void clearText() {
        if (editText != null) {
            editText.setText("");
        }
    }

    public final void startTranslation2(String text) {
        if (presenter != null) {
            presenter.startTextTranslation(text);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        // Any presenter that is not a MainPresenter is ignored, and the previous presenter is
        // kept.
        if (presenter instanceof MainPresenter) {
            this.presenter = (MainPresenter) presenter;
        }
    }

    /**
     * Bound to the main looper, so queued translations run on the UI thread whatever thread
     * scheduled them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only a String payload starts a translation; other payload types are dropped.
            ClassUtil.castNonNullToOptional(msg.obj, String.class).ifPresent(this::dispatchText);
        }

        private void dispatchText(String text) {
            startTranslation2(text);
        }
    };

    public final void scheduleTranslation() {
        String original = editText != null ? editText.getText().toString() : "";
        // Blank input schedules nothing, so no empty translation request reaches the presenter.
        if (TextUtils.isEmpty(original)) {
            return;
        }
        // 移除尚未处理的翻译消息，延迟发送新的翻译请求
        handler.removeMessages(1);
        Message message =
            Message.obtain(handler, 1, TranslationPrefs.getOriLanguageIndex(),
                    TranslationPrefs.getDesLanguageIndex(), original);
        // The delay is in milliseconds.
        handler.sendMessageDelayed(message, 200L);
    }

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancel clears the presenter's text and closes the input view with an empty string,
            // so nothing is translated.
            if (presenter != null) {
                presenter.clearText();
            }
            if (mainFragment != null) {
                mainFragment.hideInputFragment("");
            }
        }
    };
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Confirm clears the presenter's previous text before sendText hands over and
            // schedules the new text.
            if (presenter != null) {
                presenter.clearText();
            }
            sendText();
        }
    };

    public final void setupToolbar(HwToolbar toolbar) {
        ActionBarUtil.setActionBarStartIcon2(getActivity(), toolbar, true, R.drawable.ic_translation_cancel,
                cancelClickListener);
        ActionBarUtil.setActionBarEndIcon2(getActivity(), toolbar, true, R.drawable.ic_translation_comfirm,
                confirmClickListener);

        ActionBarEx.setStartContentDescription(toolbar, getString(R.string.translation_close));
        // The confirm description is looked up by resource name in the application package at
        // runtime, not through a compiled R id.
        ActionBarEx.setEndContentDescription(toolbar,
                getString(AppConfig.getAppContext().getResources()
                        .getIdentifier("content_description_btn_ok", "string",
                                AppConfig.getAppContext().getPackageName())));
    }

    public final void updateLengthVisibility(int length) {
        if (lengthText == null) {
            return;
        }
        // 字数超过最大长度的90%时显示字数
        if (length > (maxLength * VISIBLE_THRESHOLD)) {
            lengthText.setVisibility(View.VISIBLE);
        } else {
            lengthText.setVisibility(View.GONE);
        }
    }

    public final void updateLengthText(int length) {
        // Shown as count over limit, e.g. "154/170".
        String showText = length + "/" + maxLength;
        lengthText.setText(showText);
    }

    public final void updateHintText() {
        if (editText == null) {
            return;
        }
        String detectMode = TranslationUtils.getOriLanguageString(getActivity(), R.string.translation_input_txt_default);
        editText.setHint(detectMode);
    }
}
