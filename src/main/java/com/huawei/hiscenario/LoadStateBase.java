package com.huawei.hiscenario;

import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hiscenario.core.R;

/**
 * The loading and message states of a card page, shown over its list: the page's progress_layout
 * while loading, and a message in its ll_empty_scene when the page cannot show cards. Subclasses
 * tell what is wrong: checkNetworkState and checkCardState / checkContentState return 0 when all is
 * well, 1 when they showed a message and 2 when a pending deep-link jump takes over.
 */
public abstract class LoadStateBase {
    public final View root;

    public boolean loadSucceeded;

    public boolean loaded;

    public boolean hasData;

    private final View progressView;

    private final ViewGroup messageView;

    private TextView messageText;

    public LoadStateBase(View root) {
        this.root = root;
        this.progressView = root == null ? null : root.findViewById(R.id.progress_layout);
        View empty = root == null ? null : root.findViewById(R.id.ll_empty_scene);
        this.messageView = empty instanceof ViewGroup ? (ViewGroup) empty : null;
    }

    public boolean hasPendingJump() {
        return false;
    }

    public int checkNetworkState() {
        return 0;
    }

    public int checkCardState() {
        return 0;
    }

    public int checkContentState() {
        return checkCardState();
    }

    /**
     * Runs the checks in order; with nothing wrong the state views go away.
     */
    public int checkState() {
        int state = checkNetworkState();
        if (state == 0) {
            state = checkContentState();
        }
        if (state == 0) {
            hideStateView();
        }
        return state;
    }

    public int refreshState() {
        return checkState();
    }

    /**
     * A first load shows the progress view; a load that adds to cards already shown does not.
     * When loading ends, the state is checked again.
     */
    public void updateLoading(boolean loading, boolean toAdd) {
        if (loading) {
            if (!toAdd) {
                setVisible(messageView, false);
                setVisible(progressView, true);
            }
            return;
        }
        setVisible(progressView, false);
        checkState();
    }

    public void startLoading(boolean loading, boolean toAdd) {
        updateLoading(loading, toAdd);
    }

    public void setLoadingState(boolean loading, boolean toAdd) {
        updateLoading(loading, toAdd);
    }

    public void setRefreshing(boolean refreshing) {
        updateLoading(refreshing, true);
    }

    public void onLoaded(boolean toAdd) {
        loadSucceeded = true;
        loaded = true;
        updateLoading(false, toAdd);
    }

    public void onLoadFinished(boolean success) {
        loadSucceeded = success;
        loaded = success;
        setVisible(progressView, false);
        if (success) {
            checkState();
        } else {
            showError(R.string.hiscenario_card_loading_fail);
        }
    }

    /**
     * A load starts (loading true) or ends with the given outcome (loading false).
     */
    public void updateLoadState(boolean loading, boolean success) {
        if (loading) {
            updateLoading(true, false);
        } else {
            onLoadFinished(success);
        }
    }

    /**
     * A pull to refresh ended with the given outcome.
     */
    public void finishRefresh(boolean success) {
        onLoadFinished(success);
    }

    public void handlePendingJump() {
        hideStateView();
    }

    public void hideStateView() {
        setVisible(progressView, false);
        setVisible(messageView, false);
    }

    public void showError(int resId) {
        showMessage(resId);
    }

    public void showMessage(int resId) {
        show(root.getContext().getString(resId));
    }

    public void showMessageWithHint(int resId, int hintResId) {
        show(root.getContext().getString(resId) + "\n" + root.getContext().getString(hintResId));
    }

    public void showMessageWithAction(int resId, CharSequence action) {
        show(new SpannableStringBuilder(root.getContext().getString(resId)).append('\n').append(action));
    }

    private void show(CharSequence text) {
        setVisible(progressView, false);
        if (messageView == null) {
            return;
        }
        if (messageText == null) {
            messageText = new TextView(root.getContext());
            messageText.setGravity(Gravity.CENTER);
            messageView.addView(messageText);
        }
        messageText.setText(text);
        setVisible(messageView, true);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
