/*
 * Runs as a started service that shows a floating tip window for the tip ID carried in its start
 * intent. onStartCommand begins an async cleanup of expired tips, reads the "tipId" extra, and
 * passes a non-empty ID to showTip. showTip looks up a valid tip record and checks overlay
 * permission, then either builds the single TipViewImpl or refreshes the one already on screen.
 * The tipView field is the only state shared across starts, and onDestroy removes the view and
 * clears the field.
 */
package com.huawei.vassistant.systemtips;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.systemtips.utils.IdsDataBaseHelper;
import com.huawei.vassistant.systemtips.view.TipViewImpl;

import java.util.Optional;

/**
 * 用于显示系统Tip悬浮窗的Service
 *
 */
public class VoiceTipsService extends SafeService {
    private static final String TAG = "VoiceTipsService";

    private static final String KEY_TIP_ID = "tipId";
    /**
     * Null until the first valid tip is shown and again after onDestroy; showTip uses this null
     * check to choose between creating the view and refreshing it.
     */
    public TipViewImpl tipView;

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");
        // Returning null means the service cannot be bound, so it works only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        VaTrace.logDebug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        if (tipView != null) {
            tipView.removeTipView();
            tipView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");

        // START_NOT_STICKY here and below means the system does not restart the service on its own
        // after killing it.
        if (intent == null) {
            VaLog.e(TAG, "intent is null");
            return START_NOT_STICKY;
        }

        // Cleanup starts on every non-null start, whether or not the intent carries a tip ID.
        IdsDataBaseHelper.clearExpiredTipsAsync();

        // A missing extra falls back to "", and TextUtils.isEmpty rejects both that and null, so
        // showTip runs only for a non-empty ID.
        String tipId = SecureIntentUtil.safeGetStringExtra(intent, KEY_TIP_ID, "");
        if (!TextUtils.isEmpty(tipId)) {
            showTip(tipId);
        }

        return START_NOT_STICKY;
    }

    /**
     * Shows nothing when no valid record matches tipId. Overlay permission is checked only after a
     * record is found, so the report fires only for tips that would have been drawn. Later calls
     * pass the new record to the existing view instead of opening a second window.
     */
    public final void showTip(String tipId) {
        Optional<TipsInfoBean> infoBeanOptional = IdsDataBaseHelper.queryValidTipInfo(tipId);
        if (infoBeanOptional.isPresent()) {
            if (!Settings.canDrawOverlays(this)) {
                TipsReportUtils.setTipsMotion("6");
                TipsReportUtils.reportTipsMotionAndReset();
                return;
            }
            if (tipView == null) {
                tipView = new TipViewImpl(this, infoBeanOptional.get());
            } else {
                tipView.refreshTips(infoBeanOptional.get());
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The service and any view built from it, such as TipViewImpl, resolve resources through
        // the font-scale-capped context returned here.
        super.attachBaseContext(SuperFontSizeUtil.capFontScaleAt2(newBase));
    }
}
