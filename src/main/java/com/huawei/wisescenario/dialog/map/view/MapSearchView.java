/*
 * Wraps a search box and a cancel text button, and passes query text and cancel taps to listeners.
 * Tapping the search box shows the cancel button. Tapping cancel notifies the cancel listener
 * first, then empties the query without submitting and removes focus. Both submitted and changed
 * text go to the same onQuery callback, so the listener cannot tell them apart.
 */
package com.huawei.wisescenario.dialog.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class MapSearchView extends RelativeLayout {
    public HwSearchView searchView;
    public HwTextView cancelView;
    /**
     * Receives both typed and submitted text; it may be null, in which case the text is not
     * reported.
     */
    public OnQueryListener queryListener;
    public OnCancelListener cancelListener;

    public MapSearchView(Context context) {
        this(context, null);
    }

    public MapSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MapSearchView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.hiscenario_layout_map_search_view, this);
        initViews(view);
    }

    private void onSearchClick(View v) {
        cancelView.setVisibility(VISIBLE);
    }

    private void onCancelClick(View v) {
        // The listener runs before the query is cleared, so it sees the state as it was before
        // cancelling.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }

        // The empty query is set with submit false, so no search is submitted.
        setQuery("", false);
        clearFocus();
    }

    public void clickCancel() {
        // performClick takes the same path as a user tap, including the cancel listener.
        cancelView.performClick();
    }

    public final void initViews(View view) {
        searchView = view.findViewById(R.id.hw_search_view);
        cancelView = view.findViewById(R.id.tv_cancel);

        searchView.setOnSearchClickListener(v -> onSearchClick(v));
        cancelView.setOnClickListener(v -> onCancelClick(v));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (queryListener != null) {
                    queryListener.onQuery(query);
                }

                // Returning false lets the SearchView also run its default handling for the event.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (queryListener != null) {
                    queryListener.onQuery(newText);
                }

                return false;
            }
        });
    }

    public void setQuery(CharSequence query, boolean submit) {
        this.searchView.setQuery(query, submit);
    }

    public void setCancelVisible(boolean visible) {
        // GONE removes the button from the layout, so the search box can take its space.
        cancelView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void clearFocus() {
        // Focus is cleared on the inner search box only; the wrapper's own focus handling is
        // bypassed.
        searchView.clearFocus();
    }

    @Override
    public void setFocusable(boolean focusable) {
        searchView.setFocusable(focusable);
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnQueryTextListener(OnQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnQueryListener {
        void onQuery(String query);
    }
}
