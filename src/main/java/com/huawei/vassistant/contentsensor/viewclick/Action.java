package com.huawei.vassistant.contentsensor.viewclick;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;

/**
 * One UI operation parsed from a type name and parameter; exec posts the work to the target view's
 * message queue.
 */
public class Action {
    private static final String TAG = "Action";
    private EventType mType = EventType.Undefined;
    private boolean mIsValid = true;
    private boolean mIsUseOnEditorAction = false;
    private String mParam;

    public Action(String type, String param, boolean isUseOnEditorAction) {
        // An empty type is only logged; valueOf below then rejects it and the action becomes
        // invalid.
        if (TextUtils.isEmpty(type)) {
            VaLog.i(TAG, "Invalid input type");
        }
        try {
            // valueOf is case-sensitive and needs an exact constant name; unknown names leave
            // mType Undefined and mIsValid false.
            mType = EventType.valueOf(type);
        } catch (IllegalArgumentException | NullPointerException e) {
            VaLog.error(TAG, "IllegalArgumentException");
            mIsValid = false;
        }
        // The parameter and the editor-action flag are kept only for SetText, so other types print
        // "param=null" in toString.
        if (mIsValid && (mType == EventType.SetText)) {
            mParam = param == null ? "" : param;
            mIsUseOnEditorAction = isUseOnEditorAction;
        }
    }

    public static boolean isUseOnEditorAction(Action action) {
        return action.mIsUseOnEditorAction;
    }

    public static String getParam(Action action) {
        return action.mParam;
    }

    public static EventType getActionType(Action action) {
        return action.mType;
    }

    public static void retrySetTextView(Action action, TextView textView) {
        action.tryAgainSetTextView(textView);
    }

    /**
     * Requests focus and the soft keyboard, then re-commits the parameter while the text stays
     * empty: at most 3 attempts, 300 ms apart.
     */
    private void tryAgainSetTextView(final TextView viewText) {
        try {
            // A one-element array, because the anonymous Runnable can only capture effectively
            // final locals and the count must survive reposts.
            final int[] retryCount = {0};
            final InputMethodManager ims =
                    (InputMethodManager) viewText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (ims == null) {
                VaLog.error(TAG, "InputMethodManager is null");
                return;
            }
            viewText.requestFocus();
            ims.showSoftInput(viewText, InputMethodManager.SHOW_IMPLICIT);
            viewText.post(new Runnable() {
                @Override
                public void run() {
                    // An empty parameter never makes the text non-empty, so it always uses all 3
                    // attempts; the fourth run, about 900 ms later, only logs the failure.
                    if (TextUtils.isEmpty(viewText.getText())) {
                        if (retryCount[0] < 3) {
                            retryCount[0] += 1;
                            // newCursorPosition 1 puts the cursor after the committed text.
                            InputConnection inputConnection = viewText.onCreateInputConnection(new EditorInfo());
                            if (inputConnection != null) {
                                inputConnection.commitText(Action.getParam(Action.this), 1);
                                inputConnection.finishComposingText();
                                VaLog.d(TAG, "finishComposingText");
                            } else {
                                VaLog.d(TAG, "ic is null");
                                // Falls back to setText when the view provides no input
                                // connection.
                                viewText.setText(Action.getParam(Action.this));
                            }
                            // Reposts this same Runnable, so retryCount keeps counting across
                            // attempts.
                            viewText.postDelayed(this, 300L);
                        } else {
                            VaLog.i(TAG, "try count:{} failed", retryCount[0]);
                        }
                    } else {
                        VaLog.d(TAG, "SetText succeeded on retry count:{}", retryCount[0]);
                    }
                }
            });
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "IllegalStateException");
        } catch (Exception exception) {
            VaLog.error(TAG, "tryAgainSetTextView Exception:{}", exception.getMessage());
        }
    }

    /**
     * Does nothing for an invalid action; otherwise it returns at once and the work runs on the
     * view's UI thread.
     */
    public void exec(final View view) {
        if (!mIsValid) {
            VaLog.i(TAG, "Action is invalid");
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                switch (getActionType(Action.this)) {
                    case SetText:
                        if (view instanceof TextView) {
                            TextView textView = (TextView) view;
                            // If the text is still empty after setText, for example because of an
                            // empty parameter, the slower input-connection retry takes over.
                            textView.setText(getParam(Action.this));
                            view.setEnabled(true);
                            view.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(textView.getText())) {
                                retrySetTextView(Action.this, textView);
                            }
                            // Code 3 is EditorInfo.IME_ACTION_SEARCH; the OnEditorAction case
                            // sends IME_ACTION_SEND instead.
                            if (isUseOnEditorAction(Action.this)) {
                                VaLog.debug(TAG, "Action: run onEditorAction");
                                ((TextView) view).onEditorAction(3);
                            }
                        } else {
                            VaLog.i(TAG, "View is not textview, can't cal SetText");
                        }
                        break;
                    case Click:
                        // The click goes to the view that ViewHelper returns; a null result skips
                        // it silently.
                        View clickableParent = ViewHelper.getClickableParent(view);
                        if (clickableParent != null) {
                            clickableParent.performClick();
                        }
                        break;
                    case OnEditorAction:
                        if (view instanceof TextView) {
                            VaLog.debug(TAG, "Action: run onEditorAction, type = {}",
                                    getActionType(Action.this));
                            // requestFocus is called inside the log arguments, so deleting this
                            // log line would also drop the focus request made before the editor
                            // action.
                            VaLog.debug(TAG, "start action, isHasFocus={}, hasFocus={}",
                                    view.requestFocus(), view.hasFocus());
                            ((TextView) view).onEditorAction(EditorInfo.IME_ACTION_SEND);
                            VaLog.debug(TAG, "end action, hasFocus={}", view.hasFocus());
                        } else {
                            VaLog.i(TAG, "View is not textview, can't cal onEditorAction");
                        }
                        break;
                    case LongClick:
                        View longClickableParent = ViewHelper.getLongClickableParent(view);
                        if (longClickableParent != null) {
                            longClickableParent.performLongClick();
                        }
                        break;
                    // ClickList, ClickGrid, SearchAndClick, ViewExist, GetView and Undefined do
                    // nothing here.
                    default:
                        break;
                }
            }
        });
    }

    public EventType getType() {
        return this.mType;
    }

    @Override
    public String toString() {
        return "type=" + this.mType + " " + "param=" + this.mParam;
    }

    /**
     * Constant names are the accepted values of the command "type" string, so renaming one changes
     * the input format.
     */
    public enum EventType {
        Click,
        SetText,
        LongClick,
        ClickList,
        ClickGrid,
        SearchAndClick,
        ViewExist,
        GetView,
        OnEditorAction,
        Undefined
    }
}
