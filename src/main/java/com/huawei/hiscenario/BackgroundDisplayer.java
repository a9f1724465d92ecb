package com.huawei.hiscenario;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The background of a page that loads its cards: it shows a loading state, a text alone (no network,
 * failed load, nothing there), or gets out of the way for the content. The page decides in
 * onDisplayInit (first show) and onDisplayNormal (content back) and returns the state it chose; 0
 * means the content shows.
 */
public abstract class BackgroundDisplayer {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY_WORD = 2;

    public final View root;

    private boolean hasData;

    private boolean loading;

    /**
     * The page's cards have loaded from the cloud.
     */
    public boolean mCardLoadingOK;

    private ConnectivityManager.NetworkCallback networkCallback;

    private int state = STATE_CONTENT;

    public BackgroundDisplayer(View root) {
        this.root = root;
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
        if (loading) {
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
        displayInit();
    }

    public void displayShowLoad(boolean isLoading, boolean success) {
        setLoading(isLoading, success);
        displayNormal(false);
    }

    private void setLoading(boolean isLoading, boolean success) {
        loading = isLoading;
        if (!isLoading) {
            mCardLoadingOK = success;
        }
    }

    /**
     * The content is back; with force the background goes away whatever the page decides.
     */
    public void displayNormal(boolean force) {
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

    private void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    private void show(boolean isLoading, String text) {
        if (root == null) {
            return;
        }
        root.setVisibility(View.VISIBLE);
        ProgressBar progressBar = find(root, ProgressBar.class);
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        TextView textView = find(root, TextView.class);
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
