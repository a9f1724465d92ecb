/*
 * Drives an agent search screen that shows either saved query history or cloud search results in
 * one RecyclerView through one adapter. startSearch debounces input on the main handler, then
 * doSearch shows history for an empty query, or records a typed query and calls the cloud service
 * when the network is available. A result is dropped unless it answers the latest request and
 * still matches the activity's query text; off-shelf agents are then filtered out and the list is
 * shown and reported on the UI thread. The history keeps NOT_EMPTY_TAG at index 0 whenever it
 * holds queries, appends newer queries at the end, and is encrypted and stored after every change.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.AgentVerStateType;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSearchActivity;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentSearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class AgentSearchFragment extends BaseSearchFragment implements AgentSearchAdapter.ItemClickListener {
    private static final String TAG = "AgentSearchFragment";
    /**
     * Debounce window: only the last search requested within 100 ms actually runs.
     */
    private static final int DELAY_SEARCH_MILLIS = 100;
    /**
     * Stored as the first history entry while any query is saved. removeHistory clears it once it
     * is the only entry left.
     */
    private static final String NOT_EMPTY_TAG = "\u6e05\u7a7a\u5168\u90e8\u641c\u7d22\u8bb0\u5f55";

    /**
     * Id of the most recent cloud request. Responses that carry any other id are ignored.
     */
    public String latestRequestId;
    /**
     * Two managers are swapped on the same RecyclerView: the default one for search results, the
     * reversed one for history.
     */
    public LinearLayoutManager defaultLayoutManager = new LinearLayoutManager(getContext());
    public LinearLayoutManager historyLayoutManager = new LinearLayoutManager(getContext());
    public AgentSearchAdapter adapter;

    public List<AgentInfo> searchResults = new ArrayList<>();
    public List<String> historyList = new ArrayList<>();

    public Toast networkErrorToast;
    public Handler mainHandler;
    public Runnable pendingSearch;
    /**
     * Set in onResume; onPause reports the time elapsed since then.
     */
    public long lastResumeTime = 0L;

    @Override
    public void initView(View view) {
        super.initView(view);
        // The reversed layout draws the end of the list first, so the newest query appears at the
        // top and the tag at index 0 comes last.
        historyLayoutManager.setReverseLayout(true);
        historyLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(historyLayoutManager);
        // The adapter starts on the history list and is later switched between history and results
        // with setItems.
        adapter = new AgentSearchAdapter(historyList, this);
        mRecyclerView.setAdapter(adapter);
        setSearchNoDataImage(R.drawable.img_search_no_result);
        setSearchNoDataText(getString(R.string.search_content_no_data_text));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Loads the stored, encrypted history as soon as the fragment is created.
        syncHistory(0);
        // A single toast instance is reused, so repeated network errors re-show one toast instead
        // of stacking new ones.
        networkErrorToast = Toast.makeText(getContext(), getString(R.string.network_error_toast), Toast.LENGTH_SHORT);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onItemClicked(int position, int viewId) {
        // View id 0 puts the clicked history text into the activity's query, 1 removes that entry,
        // and 2 clears all history.
        switch (viewId) {
            case 0:
                String history = historyList.get(position);
                if (getActivity() instanceof AgentSearchActivity) {
                    ((AgentSearchActivity) getActivity()).setQuery(history);
                }
                break;
            case 1:
                removeHistory(position);
                break;
            case 2:
                clearHistory();
                break;
            default:
                VaLog.debug(TAG, "onItemClicked: illegal argument type");
        }
    }

    @Override
    public void onPause() {
        VaLog.debug(TAG, "onPause");
        super.onPause();
        // Reports the time on screen since the last onResume.
        AgentReportUtils.reportDurationEvent(
                "33",
                "25",
                "2",
                null,
                System.currentTimeMillis() - lastResumeTime,
                null,
                null
        );
    }

    @Override
    public void onResume() {
        VaLog.debug(TAG, "onResume");
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        AgentReportUtils.reportTabEvent(
                "33",
                "25",
                "2",
                null,
                null,
                null
        );
    }

    @Override
    public void startSearch(String query, int inputType) {
        // Cancels the search still pending before scheduling a new one. For example, three
        // keystrokes within 100 ms run doSearch only once, for the final text.
        mainHandler.removeCallbacks(pendingSearch);
        pendingSearch = () -> doSearch(query, inputType);
        mainHandler.postDelayed(pendingSearch, DELAY_SEARCH_MILLIS);
    }

    public final void searchCloud(String query) {
        // Each request gets a random UUID that the callback carries back, so an earlier, slower
        // reply cannot overwrite a newer one.
        String requestId = UUID.randomUUID().toString();
        latestRequestId = requestId;
        VoiceRouter.createService(AgentCloudService.class)
                .searchAgent(query)
                .thenAccept(result -> onSearchResult(requestId, query, result));
    }

    public final void onSearchResult(String requestId, String query, List<AgentInfo> result) {
        // Drops the reply if the fragment is detached or a newer request has started. A null
        // result is then treated as an empty list.
        if (!isAdded() || !TextUtils.equals(latestRequestId, requestId)) {
            return;
        }
        if (result == null) {
            result = new ArrayList<>();
        }
        // Also drops the reply if the activity's query text changed after the request was sent.
        if (!TextUtils.equals(query, ((AgentSearchActivity) getActivity()).getQueryText())) {
            return;
        }
        List<AgentInfo> availableResults =
                result.stream().filter(item -> isAgentAvailable(item)).collect(Collectors.toList());
        VaLog.debug(TAG, "searched resultsList={}", availableResults);
        // thenAccept runs on whichever thread completes the future. Posting to the RecyclerView
        // moves the list and adapter update onto the UI thread.
        mRecyclerView.post(() -> {
            // Empties the previous results list, then replaces it with the filtered list.
            searchResults.clear();
            searchResults = availableResults;
            reportResults();
        });
    }

    public final void reportResults() {
        // Reports one exposure per position with the agent id, name, index and a top flag of 1 or
        // 0.
        for (int i = 0; i < searchResults.size(); i++) {
            AgentReportUtils.reportPositionArrayExposure(
                    "33",
                    "25",
                    searchResults.get(i) != null ? searchResults.get(i).getId() : null,
                    searchResults.get(i) != null ? searchResults.get(i).getName() : null,
                    i,
                    searchResults.get(i).isTop() ? 1 : 0,
                    null
            );
        }
        // Switches back to the non-reversed manager before showing results, because history may
        // have set the reversed one.
        mRecyclerView.setLayoutManager(defaultLayoutManager);
        adapter.setItems(searchResults);
        showResultView(searchResults);
    }

    public final void doSearch(String query, int inputType) {
        VaLog.debug(TAG, "startSearch query:" + query + ",type:" + inputType);
        adapter.setKeyword(query);
        // An empty query shows history. Only input type 0 changes history: a new query is
        // appended, and a known one is moved to the end.
        if (query.isEmpty()) {
            showHistory();
        } else {
            if (inputType == 0) {
                int history = historyList.indexOf(query);
                if (history == -1) {
                    addHistory(query);
                } else {
                    moveHistoryToTop(history);
                }
            }
            // When offline, the request is skipped and a toast is shown, and whatever content is
            // on screen stays visible.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                 showNetworkError();
            } else {
                searchCloud(query);
            }
        }
    }

    public static boolean isAgentAvailable(AgentInfo item) {
        // Excludes null entries and agents whose state equals the OFF_SHELF name.
        return item != null && !TextUtils.equals(item.getAgentVerState(), AgentVerStateType.OFF_SHELF.getStateName());
    }

    public final void showNetworkError() {
        networkErrorToast.show();
        hideEmptyView();
        hideLoading();
        showContent();
    }

    /**
     * Clears the results, restores the reversed manager and rebinds the adapter to history.
     */
    public final void showHistory() {
        searchResults.clear();
        mRecyclerView.setLayoutManager(historyLayoutManager);
        adapter.setItems(historyList);
        hideEmptyView();
        hideLoading();
        showContent();
    }

    /**
     * Type 0 reads the history from storage and type 1 writes it. Both use the
     * "history_local_cache" key with AES-GCM and Gson.
     */
    public final void syncHistory(int transType) {
        switch (transType) {
            case 0:
                String encryptList = AppManager.BaseStorage.appShareKvSecondary.
                        getString("history_local_cache", "");
                // An empty stored value leaves the in-memory history as it is.
                if (encryptList.isEmpty()) {
                    VaLog.debug(TAG, "agent search history record is empty");
                    return;
                }
                // The stored string is decrypted first and then parsed as a JSON list of strings,
                // replacing historyList.
                historyList = GsonUtils.fromJsonSanitizedWithType(AesGcmAlg.decrypt(encryptList),
                        new TypeToken<List<String>>() {}.getType());
                VaLog.debug(TAG, "read historyList={}", historyList);
                break;
            case 1:
                VaLog.debug(TAG, "write historyList={}", historyList);
                AppManager.BaseStorage.appShareKvSecondary.set("history_local_cache",
                    AesGcmAlg.encrypt(GsonUtils.toJson(historyList)));
                break;
            default:
                VaLog.debug(TAG, "updateHistoryList: illegal argument type");
        }
    }

    public final void addHistory(String query) {
        // The first query also inserts the tag at index 0, so the queries start at index 1.
        if (historyList.isEmpty()) {
            historyList.add(NOT_EMPTY_TAG);
            adapter.notifyItemInserted(0);
            adapter.notifyItemRangeChanged(0, historyList.size());
        }
        // Caps the history at 10 queries plus the tag by dropping the oldest query at index 1. For
        // example, tag + q1..q10 (size 11) drops q1 before q11 is appended.
        if (historyList.size() - 1 == 10) {
            historyList.remove(1);
            adapter.notifyItemRemoved(1);
            adapter.notifyItemRangeChanged(1, historyList.size());
        }
        historyList.add(query);
        adapter.notifyItemInserted(historyList.size() - 1);
        adapter.notifyItemRangeChanged(historyList.size() - 1, historyList.size());
        syncHistory(1);
    }

    public final void moveHistoryToTop(int pos) {
        if (pos < 0 || pos >= historyList.size()) {
            VaLog.debug(TAG, "bubbleHistoryList: The 'position' parameter is out of valid range");
            return;
        }
        // With only one query saved (size 2), there is nothing to reorder.
        if (historyList.size() == 2 && pos == 1) {
            return;
        }
        // Moving the entry to the end makes it the newest, which the reversed layout shows at the
        // top. The new order is then stored.
        String query = historyList.get(pos);
        historyList.remove(pos);
        adapter.notifyItemRemoved(pos);
        adapter.notifyItemRangeChanged(pos, historyList.size());
        historyList.add(query);
        adapter.notifyItemInserted(historyList.size() - 1);
        adapter.notifyItemRangeChanged(historyList.size() - 1, historyList.size());
        syncHistory(1);
    }

    public final void removeHistory(int pos) {
        if (pos < 0 || pos >= historyList.size()) {
            VaLog.debug(TAG, "bubbleHistoryList: The 'position' parameter is out of valid range");
            return;
        }
        historyList.remove(pos);
        adapter.notifyItemRemoved(pos);
        adapter.notifyItemRangeChanged(pos, historyList.size());
        // If only the tag remains, the list is emptied so the next addHistory inserts the tag
        // again.
        if (historyList.size() == 1 && historyList.get(0).equals(NOT_EMPTY_TAG)) {
            historyList.clear();
            adapter.notifyItemRemoved(0);
            adapter.notifyItemRangeChanged(0, historyList.size());
        }
        syncHistory(1);
    }

    public final void clearHistory() {
        // Removes every entry including the tag, refreshes the whole adapter and stores the empty
        // list.
        historyList.clear();
        adapter.notifyDataSetChanged();
        syncHistory(1);
    }
}
