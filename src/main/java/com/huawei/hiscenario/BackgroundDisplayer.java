package com.huawei.hiscenario;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiscenario.core.R;

/**
 * The background of a page that loads its cards: it shows a loading state, a text alone (no network,
 * failed load, nothing there), or gets out of the way for the content. The page decides in
 * onDisplayInit (first show) and onDisplayNormal (content back) and returns the state it chose; 0
 * means the content shows. The states are drawn in the page's progress_layout (its progress bar and
 * word), or in the view given when the page has none.
 */
public abstract class BackgroundDisplayer {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY_WORD = 2;

    /**
     * What a page's hook returns when it chose no word: the content shows (same as STATE_CONTENT).
     */
    public static final int EMPTY_FLAG = STATE_CONTENT;

    public final View root;

    /**
     * Where the states show: the page's progress_layout, else root.
     */
    private final View layer;

    private boolean hasData;

    /**
     * The page's cards are loading from the cloud.
     */
    protected boolean mCardLoading;

    /**
     * The word of the states (the first TextView of the layer), or null.
     */
    protected TextView mDeleteWord;

    /**
     * The page's cards have loaded from the cloud.
     */
    public boolean mCardLoadingOK;

    private ConnectivityManager.NetworkCallback networkCallback;

    private int state = STATE_CONTENT;

    public BackgroundDisplayer(View root) {
        this.root = root;
        View progressLayout = root == null ? null : root.findViewById(R.id.progress_layout);
        this.layer = progressLayout != null ? progressLayout : root;
        this.mDeleteWord = layer == null ? null : find(layer, TextView.class);
        registerNetworkListener();
    }

    /**
     * The page decides again when the network comes or goes.
     */
    private void registerNetworkListener() {
        ConnectivityManager manager = root == null ? null
            : (ConnectivityManager) root.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                root.post(BackgroundDisplayer.this::displayInit);
            }

            @Override
            public void onLost(@NonNull Network network) {
                root.post(BackgroundDisplayer.this::displayInit);
            }
        };
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    public void unRegisterNetworkListener() {
        ConnectivityManager manager = root == null ? null
            : (ConnectivityManager) root.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && networkCallback != null) {
            manager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    public abstract boolean isJumpFromDeepLink();

    public abstract int onDisplayInit();

    public abstract int onDisplayNormal();

    public void setHasDataFlag(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean hasData() {
        return hasData;
    }

    public int getState() {
        return state;
    }

    public void display() {
        displayInit();
    }

    public void displayInit() {
        if (mCardLoading) {
            displayLoading();
            return;
        }
        state = onDisplayInit();
        if (state == STATE_CONTENT) {
            hide();
        }
    }

    /**
     * The cards are loading (isLoading), or have loaded with success or not; then the page decides.
     */
    public void displayInitLoad(boolean isLoading, boolean success) {
        setLoading(isLoading, success);
        int chosen = onDisplayInitLoad();
        if (chosen == STATE_CONTENT) {
            displayInit();
            return;
        }
        state = chosen;
        if (layer != null && state != STATE_LOADING) {
            layer.setVisibility(View.VISIBLE);
            if (mDeleteWord != null) {
                mDeleteWord.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The page's say once loading has moved (mCardLoading, mCardLoadingOK): it may set mDeleteWord
     * itself and return STATE_EMPTY_WORD, show a state through displayLoading / displayEmptyWordOnly,
     * or return EMPTY_FLAG to let onDisplayInit decide. By default it leaves that to onDisplayInit.
     */
    public int onDisplayInitLoad() {
        return EMPTY_FLAG;
    }

    public void displayShowLoad(boolean isLoading, boolean success) {
        setLoading(isLoading, success);
        displayNormal(false);
    }

    private void setLoading(boolean isLoading, boolean success) {
        mCardLoading = isLoading;
        if (!isLoading) {
            mCardLoadingOK = success;
        }
    }

    /**
     * The content is back; with force the background goes away whatever the page decides.
     */
    public void displayNormal(boolean force) {
        // the load has ended: a later displayInit (the network coming back) does not show loading again
        mCardLoading = false;
        state = onDisplayNormal();
        if (force || state == STATE_CONTENT) {
            state = STATE_CONTENT;
            hide();
        }
    }

    public int displayLoading() {
        show(true, null);
        state = STATE_LOADING;
        return state;
    }

    public int displayEmptyWordOnly(int textRes) {
        show(false, root == null ? null : root.getContext().getString(textRes));
        state = STATE_EMPTY_WORD;
        return state;
    }

    public int displayEmptyWordOnly(int textRes, int hintRes) {
        show(false, root == null ? null
            : root.getContext().getString(textRes) + "\n" + root.getContext().getString(hintRes));
        state = STATE_EMPTY_WORD;
        return state;
    }

    /**
     * The text with an action line under it (null for none). fromVaSpec pages show it the same way.
     */
    public int displayEmptyWordOnly(int textRes, CharSequence action, boolean fromVaSpec) {
        CharSequence text = root == null ? null : root.getContext().getString(textRes);
        if (text != null && action != null) {
            text = new SpannableStringBuilder(text).append('\n').append(action);
        }
        show(false, text);
        state = STATE_EMPTY_WORD;
        return state;
    }

    private void hide() {
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    private void show(boolean isLoading, CharSequence text) {
        if (layer == null) {
            return;
        }
        layer.setVisibility(View.VISIBLE);
        ProgressBar progressBar = find(layer, ProgressBar.class);
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        TextView textView = mDeleteWord;
        if (textView != null) {
            textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            if (text != null) {
                textView.setText(text);
            }
        }
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
