/*
 * Wraps the Fragment lifecycle callbacks in final methods: onCreateView, onViewCreated, onStart,
 * onResume and onHiddenChanged each delegate to an overridable Impl method. Any Exception from an
 * Impl method is logged, and the host activity is finished if one is attached. onResumeImpl stamps
 * an enter time and a fresh UUID and sends a page report through BiUtils. onPause sends a second
 * report with the same stamp and UUID plus the exit time. Subclasses supply the report data
 * through getPageId, getLastPageId and getContent.
 */
package com.huawei.hiscenario.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;

import java.util.UUID;

public abstract class BaseFragment extends Fragment {
    /**
     * Written in onResumeImpl and read in onPause, so the pause report carries the same enter time
     * as the resume report before it.
     */
    private long enterTime;
    /**
     * Regenerated on every resume so that each resume report and the pause report after it share
     * one id; it stays empty until the first resume.
     */
    private String uuid = "";

    /**
     * Return the page id of current page
     *
     * @return pageId
     */
    public String getPageId() {
        // An empty id, the default here, turns off both the resume and the pause reports; a
        // subclass must override this to enable them.
        return "";
    }

    /**
     * Passed unchanged into every report; empty unless overridden.
     */
    public String getLastPageId() {
        return "";
    }

    public String getContent() {
        return "";
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Catching here stops a subclass failure from escaping the framework callback; returning
        // null means the fragment gets no view.
        try {
            return onCreateViewImpl(inflater, container, savedInstanceState);
        } catch (Exception e) {
            FastLogger.error(
                    "unKnow error occurred when onCreateView, safely finished current fragment attached activity", e);
            // getActivity is null when the fragment is detached, and then the error is only
            // logged.
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
            return null;
        }
    }

    /**
     * Subclasses override this instead of the final onCreateView; the default falls through to
     * Fragment's own implementation.
     */
    @CallSuper
    public View onCreateViewImpl(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onHiddenChanged(boolean isHidden) {
        try {
            onHiddenChangedImpl(isHidden);
        } catch (Exception e) {
            FastLogger.error(
                "unKnow error occurred when onHiddenChanged, safely finished current fragment attached activity", e);
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
        }
    }

    @CallSuper
    public void onHiddenChangedImpl(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause is not wrapped like the other callbacks, so an exception thrown here is not
        // caught by this class.
        if (!TextUtils.isEmpty(getPageId())) {
            BiUtils.getHiScenarioPage(getPageId(), getLastPageId(), enterTime, System.currentTimeMillis(), getContent(),
                uuid);
        }
    }

    @Override
    public final void onResume() {
        try {
            onResumeImpl();
        } catch (Exception e) {
            FastLogger.error(
                "unKnow error occurred when onResume, safely finished current fragment attached activity", e);
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
        }
    }

    @CallSuper
    public void onResumeImpl() {
        super.onResume();
        // Stamped after super.onResume, so the enter time excludes the framework's resume work.
        enterTime = System.currentTimeMillis();
        uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(getPageId())) {
            // Passing 0 as the exit time marks this as the entry report; onPause later sends the
            // real exit time.
            BiUtils.getHiScenarioPage(getPageId(), getLastPageId(), enterTime, 0, getContent(), uuid);
        }
    }

    @Override
    public final void onStart() {
        try {
            onStartImpl();
        } catch (Exception e) {
            FastLogger.error("unKnow error occurred when onStart, safely finished current fragment attached activity ");
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
        }
    }

    @CallSuper
    public void onStartImpl() {
        super.onStart();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            onViewCreatedImpl(view, savedInstanceState);
        } catch (Exception e) {
            FastLogger.error(
                "unKnow error occurred when onViewCreated, safely finished current fragment attached activity", e);
            OptionalX.ofNullable(getActivity()).ifPresent(Activity::finish);
        }
    }

    @CallSuper
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {}
}
