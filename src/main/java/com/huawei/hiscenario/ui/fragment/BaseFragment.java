package com.huawei.hiscenario.ui.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.service.common.hianalytics.BiUtils;

import java.util.UUID;

/**
 * BaseFragment
 */
public class BaseFragment extends Fragment {
    /**
     * Replaced on every resume, so the enter and leave reports of one visible period carry the
     * same session ID.
     */
    public String pageSessionId = "";

    public long startTimeMillis;

    /**
     * Gets the fragment page name.
     *
     * @return Page name
     */
    public String getPageName() {
        return "";
    }

    /**
     * Gets the last page ID of the current fragment page.
     *
     * @return Last page ID
     */
    public String getLastPageId() {
        return "";
    }

    /**
     * get Current Page Id
     *
     * @return Page id.
     */
    public String getPageId() {
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Subclasses that keep the default empty page ID send no page reports.
        if (!TextUtils.isEmpty(getPageId())) {
            BiUtils.getHiScenarioPage(getPageId(), getLastPageId(), startTimeMillis,
                    System.currentTimeMillis(), getPageName(), pageSessionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimeMillis = System.currentTimeMillis();
        pageSessionId = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(getPageId())) {
            // An end time of 0 marks the enter report; onPause later sends the real end time.
            BiUtils.getHiScenarioPage(getPageId(), getLastPageId(), startTimeMillis,
                    0, getPageName(), pageSessionId);
        }
    }
}
