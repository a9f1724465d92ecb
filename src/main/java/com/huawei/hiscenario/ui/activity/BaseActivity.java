/*
 * Base activity that gates startup, caps font scaling and reports page views. onCreate is final:
 * it finishes the activity when the region is unsupported or a required init is missing. Otherwise
 * it sets the app context and calls onCreateImpl only once a context exists. Each lifecycle
 * callback forwards to its *Impl hook after the framework call. Between onResume and onPause, one
 * uuid and enterTime pair ties a page-start report to its matching page-end report, and both are
 * sent only when getPageId returns non-empty text.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.service.api.PhoneAiAssistant;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 日志服务类
     */
    public static final Logger LOG = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Set at each onResume and reused by onPause as the start time of the page visit.
     */
    public long enterTime;

    /**
     * Regenerated at each onResume, so the start and end reports of one visit share an id.
     */
    public String uuid = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On touch down, the keyboard of a focused HwEditText is hidden when the touch lands
        // outside its window bounds. A touch exactly on the edge counts as outside. Activity-level
        // event coordinates are window-relative, matching getLocationInWindow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View cancelView = getCurrentFocus();
            boolean touchOutside = false;
            if (cancelView != null && cancelView instanceof HwEditText) {
                int[] viewLocation = {0, 0};
                cancelView.getLocationInWindow(viewLocation);
                int left = viewLocation[0];
                int top = viewLocation[1];
                int bottom = top + cancelView.getHeight();
                int right = left + cancelView.getWidth();
                // Example: a view at left 100 with width 200 has right 300, so a touch at x 300
                // counts as outside and hides the keyboard.
                touchOutside = event.getX() <= (left)
                        || event.getX() >= right
                        || event.getY() <= top
                        || event.getY() >= bottom;
            }
            if (touchOutside) {
                KeyBoardUtils.hideKeyBoard(cancelView, this);
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        HiScenario.INSTANCE.getActivityLifeCycleCallbacks().a.removeLastOccurrence(this);
    }

    private void setAppContextIfNeeded() {
        // Fills AppContext only when AccountUtils.isVoiceAssistantEntry(this) holds and no context is set yet. An
        // existing context is never replaced.
        if (!AccountUtils.isVoiceAssistantEntry(this) || AppContext.getContext() != null) {
            return;
        }
        AppContext.setContext(AppConfig.getAppContext());
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Context context = newBase;
        Resources resources;
        Configuration configuration;
        // Both branches cap fontScale at 2.0, so a system scale of 3.0 is used as 2.0. The only
        // difference is whether the helper wraps the context first.
        if (HiScenario.INSTANCE.getContextHelper() != null) {
            context = HiScenario.INSTANCE.getContextHelper().attachBaseContext(context);
            resources = context.getResources();
            configuration = resources.getConfiguration();
            if (configuration.fontScale > 2.0F) {
                configuration.fontScale = 2.0F;
            }
        } else {
            resources = context.getResources();
            configuration = resources.getConfiguration();
            if (configuration.fontScale > 2.0F) {
                configuration.fontScale = 2.0F;
            }
        }
        // The capped configuration is written back before super.attachBaseContext, so the activity
        // starts with the limited scale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        super.attachBaseContext(context);
    }

    /**
     * 存在整个activity是否需要做初始化校验
     *
     * @return 是否需要做初始化校验
     */
    public boolean needCheckInit() {
        // Subclasses return false to skip the init check in onCreate.
        return true;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every failing branch falls through to finish(); only the success path returns early
        // after onCreateImpl.
        if (!HiScenario.INSTANCE.isSupportedRegion()) {
            LOG.warn("region not support, finishing..");
        } else if (needCheckInit() && !HiScenario.INSTANCE.isDuolaInited() && AccountUtils.isVoiceAssistantEntry(this)) {
            LOG.warn("duola not inited, finishing..");
        } else {
            setAppContextIfNeeded();
            HiScenario.INSTANCE.tryLoginCloudManually();
            // onCreateImpl runs only when a context exists, so subclasses can rely on
            // AppContext.getContext() being non-null there.
            if (AppContext.getContext() != null) {
                onCreateImpl(savedInstanceState);
                return;
            }
            LOG.error("appContext is null. init failed");
        }
        finish();
    }

    @CallSuper
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only voice-assistant entries destroy the assistant service.
        if (AccountUtils.isVoiceAssistantEntry(this)) {
            VoiceRouter.createService(PhoneAiAssistant.class)
                    .destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            BiUtils.getHiScenarioPage(getPageId(), getLastPageId(), enterTime, System.currentTimeMillis(), getContent(), uuid);
        }
        onPauseImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        enterTime = System.currentTimeMillis();
        uuid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(getPageId())) {
            // The end time is 0 here, marking the start report. onPause sends the same page, uuid
            // and enterTime with the current time as the end.
            BiUtils.getHiScenarioPage(getPageId(), getLastPageId(), enterTime, 0L, getContent(), uuid);
        }
        onResumeImpl();
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartImpl();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopImpl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach subclasses wrapped in a SafeIntent rather than as the raw Intent.
        onActivityResultImpl(requestCode, resultCode, new SafeIntent(data));
    }

    /**
     * The *Impl hooks run after the matching lifecycle call; subclasses override them and call
     * through.
     */
    public void onStartImpl() {}

    public void onResumeImpl() {}

    public void onPauseImpl() {}

    public void onStopImpl() {}

    public void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {}

    public String getPageId() {
        // An empty page id turns off page reporting in onPause and onResume; subclasses return
        // their own id to enable it.
        return "";
    }

    public String getLastPageId() {
        return "";
    }

    public String getContent() {
        return "";
    }
}
