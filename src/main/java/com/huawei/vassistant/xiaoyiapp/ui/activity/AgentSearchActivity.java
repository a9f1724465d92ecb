/*
 * Hosts a search screen whose results come from a fragment chosen by the fromType extra. A value
 * of 0 gives AgentSearchFragment; 1 gives AgentContentSearchFragment for the agentId extra, with a
 * content hint. Text typed in the HwSearchView is forwarded to that fragment on each change and on
 * submit. The fragment is tagged with its class name, so a copy restored by the FragmentManager is
 * reused instead of being added twice.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentContentSearchFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.AgentSearchFragment;
import com.huawei.vassistant.xiaoyiapp.ui.fragment.BaseSearchFragment;

/**
 * search agent/content agent
 *
 */
public class AgentSearchActivity extends BaseActivity {

    private static final String TAG = "AgentSearchActivity";
    private static final String AGENT_ID = "agentId";

    private static final String FROM_TYPE = "fromType";
    public BaseSearchFragment searchFragment;
    public int fromType;
    public String agentId;
    public HwSearchView searchView;

    /**
     * startSearch
     *
     * @param activity activity
     */
    public static void startSearch(Activity activity, int fromType, String agentId) {
        // The agentId extra is added only when non-empty, so for a null or empty id the new
        // activity leaves its agentId field null.
        Intent intent = new Intent(activity, AgentSearchActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        if (!TextUtils.isEmpty(agentId)) {
            intent.putExtra(AGENT_ID, agentId);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(activity, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_agent_search);
        Intent intent = getIntent();
        if (intent != null) {
            // fromType defaults to 0, agent search, when the extra is missing.
            fromType = SecureIntentUtil.safeGetIntExtra(intent, FROM_TYPE, 0);
            if (intent.hasExtra(AGENT_ID)) {
                agentId = SecureIntentUtil.safeGetStringExtraOrNull(intent, AGENT_ID);
            }
        }

        initView();
    }

    private void initView() {
        // Focus is taken from the search view before the screen finishes.
        findViewById(R.id.search_back).setOnClickListener(v -> {
            setSearchFocus(false);
            finish();
        });
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is dropped first. Returning true tells SearchView the submit is handled,
                // so no default search action runs.
                VaLog.d(TAG, "onQueryTextSubmit");
                setSearchFocus(false);
                if (searchFragment != null) {
                    searchFragment.onQueryTextSubmit(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the field, is forwarded.
                VaLog.d(TAG, "onQueryTextChange");
                if (searchFragment != null) {
                    searchFragment.onQueryTextChange(newText);
                }
                return true;
            }
        });
        // The content hint is set only for content search; type 0 keeps the layout's hint.
        if (fromType == 0) {
            searchFragment = new AgentSearchFragment();
        } else if (fromType == 1) {
            searchFragment = AgentContentSearchFragment.newInstance(agentId);
            searchView.setQueryHint(getString(R.string.search_content_hint));
        }
        setSearchFocus(true);
        // After recreation the FragmentManager has already restored a fragment under this tag. The
        // fresh instance is then dropped and the restored one, with its original arguments, is
        // kept, so the container never holds two.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(searchFragment.getClass().getName());
        if (existing instanceof BaseSearchFragment) {
            searchFragment = (BaseSearchFragment) existing;
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.search_content, searchFragment, searchFragment.getClass().getName()).show(searchFragment);
        // commitNow attaches the fragment synchronously, so it is in place before onCreate
        // returns.
        fragmentTransaction.commitNow();
    }

    public String getQueryText() {
        return searchView.getQuery().toString();
    }

    public void setSearchFocus(boolean focus) {
        if (focus) {
            searchView.requestFocus();
        } else {
            searchView.clearFocus();
        }
    }

    public void setQuery(String queryText) {
        // Passing true submits the query at once, which runs onQueryTextSubmit and reaches the
        // fragment.
        searchView.setQuery(queryText, true);
    }
}
