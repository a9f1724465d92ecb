/*
 * Displays one ability's form card inside a LinearLayout, falling back to a snapshot image or a
 * backup card when no form view is returned. The constructor starts a background job that fills in
 * the form name and requests the form, then inflates the layout, registers the scroll listener and
 * binds size, border and caller info. Each form callback stores the result in formResult, sets
 * formBound and posts handleFormResult to the UI thread; bindCardInfo replays a stored result when
 * formBound is already set. Touches are sorted into click, long press and move, and a click sends
 * a receipt and then opens the ability or acquires or installs the form. Attach, scroll and focus
 * changes drive an exposure timer whose elapsed time is reported when the card stops being
 * visible.
 */
package com.huawei.hag.abilitykit.ui.view;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.huawei.gson.Gson;
import com.huawei.gson.JsonSyntaxException;
import com.huawei.hag.abilitykit.R;
import com.huawei.hag.abilitykit.dispatch.callback.CardViewListener;
import com.huawei.hag.abilitykit.entities.AbilityBasicInfo;
import com.huawei.hag.abilitykit.entities.CallerInfo;
import com.huawei.hag.abilitykit.entities.CardDimension;
import com.huawei.hag.abilitykit.entities.ContentCardTransBufferItem;
import com.huawei.hag.abilitykit.entities.ExposeReportItem;
import com.huawei.hag.abilitykit.entities.FaCardInfo;
import com.huawei.hag.abilitykit.entities.OperateInfo;
import com.huawei.hag.abilitykit.entities.ReceiptMsg;
import com.huawei.hag.abilitykit.proguard.LogoImageTarget;
import com.huawei.hag.abilitykit.proguard.FormCallback2;
import com.huawei.hag.abilitykit.proguard.CardViewState;
import com.huawei.hag.abilitykit.proguard.CarBlockList;
import com.huawei.hag.abilitykit.proguard.FormResult;
import com.huawei.hag.abilitykit.proguard.AppUtil;
import com.huawei.hag.abilitykit.proguard.FormAcquireCallback;
import com.huawei.hag.abilitykit.proguard.AbilityFormPresenter;
import com.huawei.hag.abilitykit.proguard.DeviceTypeUtils;
import com.huawei.hag.abilitykit.proguard.RoundOutlineProvider;
import com.huawei.hag.abilitykit.proguard.DensityUtil;
import com.huawei.hag.abilitykit.proguard.KitServerRemoteManager;
import com.huawei.hag.abilitykit.proguard.AbilityLogger;
import com.huawei.hag.abilitykit.proguard.CardContainerLayout;
import com.huawei.hag.abilitykit.proguard.SnapshotLoader;
import com.huawei.hag.abilitykit.proguard.BackupCardTask;
import com.huawei.hag.abilitykit.proguard.FormInstallTask;
import com.huawei.hag.abilitykit.utils.PriorityRunnable;
import com.huawei.hag.abilitykit.utils.PriorityThreadPoolUtil;
import com.huawei.hag.abilitykit.utils.exception.MethodNotSupportException;
import com.huawei.ohos.localability.AbilityFormUtils;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.ohos.localability.FormException;
import com.huawei.ohos.localability.FormInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AbilityKitCardView
 *
 */
public class AbilityKitCardView extends LinearLayout implements ViewTreeObserver.OnScrollChangedListener {
    // 长按时间
    public static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    // 判断是否移动的最小距离
    public static final int TOUCH_SLOP = ViewConfiguration.get(AppUtil.getContext()).getScaledTouchSlop();
    /**
     * Card container; setCardViewSize writes the pixel size into its layout params, and
     * bindCardInfo sets its corner radius and elevation.
     */
    public NoBorderCardView cardView;
    public LinearLayout formCardLayout;
    public LinearLayout defaultCardLayout;
    public ImageView borderImage;
    public ImageView cardBackground;
    public ImageView cardIcon;
    public TextView cardLabel;
    public ImageView snapshotImage;
    public RelativeLayout acquireCard;
    public TextView cardDescription;
    public LinearLayout animCard;
    /**
     * Spinner view from the layout; showLoading toggles it indirectly through animCard's
     * visibility.
     */
    public LottieLoadingView loadingView;
    public InterceptTouchLinearLayout snapshotLayout;
    /**
     * Holds the exposure start time. Its "has start time" flag gates both startExposureTimer,
     * which will not restart a running interval, and reportExposure, which skips when nothing is
     * running.
     */
    public ExposeReportItem exposeItem = new ExposeReportItem();
    /**
     * Pixel width recorded at the end of bindCardInfo; scaleCardSide and setNewSize clamp new
     * sizes to 50%–150% of it and the matching originalHeight.
     */
    public int originalWidth;
    public int originalHeight;
    /**
     * Current pixel width and height. bindCardInfo sets them from the form dimension, the size
     * setters change them, and getDpWidth/getDpHeight convert them to dp.
     */
    public int cardWidth;
    public int cardHeight;
    /**
     * When non-null, handleFormResult shows this bitmap directly instead of starting a
     * SnapshotLoader, and showLoading(false) restores it after the logo.
     */
    public Bitmap snapshotBitmap;
    /**
     * Logo bitmap put into snapshotImage while the loading animation is visible.
     */
    public Bitmap logoBitmap;
    /**
     * Wall-clock time of the last ACTION_DOWN; MOVE and UP subtract it to measure press duration
     * against LONG_PRESS_TIMEOUT.
     */
    public long pressTime;
    /**
     * Raw screen coordinates of ACTION_DOWN, compared against later MOVE events to detect travel
     * beyond TOUCH_SLOP.
     */
    public int downX;
    public int downY;
    /**
     * Set to true only by a MOVE event that arrives after the long-press timeout without leaving
     * the slop area; an UP with this flag set is not a click.
     */
    public boolean longPressed = false;
    public Context context;
    // 当前卡片开卡后的 faDetails 数据， faDetails在 开卡后会 write 成员变量的数据， 跨线程了
    public volatile AbilityBasicInfo faDetails;
    public CardViewListener listener;
    // 卡片数据从首次开卡调用到程序死亡前的数据更新状态
    public volatile FormResult formResult;
    public CallerInfo callerInfo;
    public CardViewState cardViewState;
    public TextView formDescription;
    /**
     * Key/value lists taken from FaCardInfo in bindCardInfo and looked up by getTransBuffer.
     */
    public List<ContentCardTransBufferItem> transBufferItems;
    /**
     * Cached install state from faDetails; isModuleUsed falls back to it when the live check
     * cannot run, and a successful free install sets it to true.
     */
    public boolean moduleUsed;
    /**
     * Corner radius in pixels resolved in bindCardInfo; it is also passed as an int to every
     * RoundOutlineProvider.
     */
    public float cornerRadius;
    public Drawable borderDrawable;
    /**
     * Replaced with a fresh container on every showFormView call.
     */
    public CardContainerLayout cardContainer;
    // 布局是否已初始化完成
    public volatile boolean viewInitialized;

    // 是否已获取过卡片
    public volatile boolean formBound;
    /**
     * True once the current gesture has left the touch slop; a moved gesture never counts as a
     * click. Reset on DOWN, CANCEL and after every UP.
     */
    public boolean moved = false;
    /**
     * Time of the last ACTION_UP, used for the 500 ms click debounce in dispatchTouchEvent.
     */
    public long lastClickTime = 0L;
    /**
     * Read inside the runnable posted by setAbilityLabelVisible, so the value at run time wins
     * when several calls are queued.
     */
    public boolean labelVisible = false;

    /**
     * Constructor
     *
     * @param context    context
     * @param faDetails  faDetails
     * @param callerInfo callerInfo
     */
    public AbilityKitCardView(Context context, AbilityBasicInfo faDetails, CallerInfo callerInfo) {
        // Order matters: faDetails must be assigned before initFormAsync because the pool runnable
        // reads it. Inflation follows, so a form result can arrive before viewInitialized is true;
        // bindCardInfo runs last because it needs the inflated views.
        super(context);
        this.context = context;
        this.faDetails = faDetails;
        initFormAsync();
        inflateLayout(context);
        registerScrollListener();
        // If a background result has already set formBound by this point, bindCardInfo posts a
        // replay of it to the UI thread.
        bindCardInfo(callerInfo);
    }

    /**
     * 获取卡片图标
     *
     * @param view 卡片
     * @return 卡片图标
     */
    public static ImageView getCardIcon(AbilityKitCardView view) {
        return view.cardIcon;
    }

    /**
     * 获取卡片快照
     *
     * @param view 卡片
     * @return 卡片快照
     */
    public static ImageView getSnapshotImage(AbilityKitCardView view) {
        return view.snapshotImage;
    }

    /**
     * Milliseconds since the exposure start, e.g. start 1000 and now 4500 gives 3500. It only
     * makes sense while a start time is set, which reportExposure checks first.
     */
    private long getExposeTime() {
        long exposeStartTime = exposeItem.getExposeStartTime();
        long currentTime = System.currentTimeMillis();
        return currentTime - exposeStartTime;
    }

    /**
     * On a car device getPrivacyImproveSwitch throws; the exception is logged and callerInfo keeps
     * whatever switch value it already had.
     */
    private void setPrivacyImproveSwitch(CallerInfo callerInfo) {
        try {
            callerInfo.setPrivacyImproveSwitch(getPrivacyImproveSwitch());
        } catch (MethodNotSupportException exception) {
            AbilityLogger.e("AbilityKitCardView", "it occur MethodNotSupportException");
        }
    }

    /**
     * Fills faDetails' app type from getServiceType before a report; on a car device the throw is
     * logged and the app type stays unchanged.
     */
    private void setServiceType(AbilityBasicInfo faDetails) {
        // Additional fields when report
        try {
            faDetails.setAppType(getServiceType());
        } catch (MethodNotSupportException exception) {
            AbilityLogger.e("AbilityKitCardView", "it occur MethodNotSupportException");
        }
    }

    /**
     * Classifies each gesture as click, long press or move but always passes the event on to super
     * at the end, so child views still receive every event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Raw screen coordinates are used so that a scrolling parent moving the view does not
        // register as finger travel.
        final int x = (int) motionEvent.getRawX();
        final int y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture starts with no long press, no movement and a fresh press time.
                this.downX = (int) motionEvent.getRawX();
                this.downY = (int) motionEvent.getRawY();
                this.longPressed = false;
                this.pressTime = System.currentTimeMillis();
                AbilityLogger.i("AbilityKitCardView", "dispatchTouchEvent ACTION_DOWN");
                moved = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                AbilityLogger.i("AbilityKitCardView", "out side ");
                break;
            case MotionEvent.ACTION_CANCEL:
                AbilityLogger.i("AbilityKitCardView", "ACTION_CANCEL");
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Travel beyond the slop on either axis cancels any long press, e.g. slop 8 and
                // down at x=100: a move to x=109 gives 9 > 8 and marks the gesture moved.
                if (Math.abs(downX - x) > TOUCH_SLOP || Math.abs(downY - y) > TOUCH_SLOP) {
                    longPressed = false;
                    AbilityLogger.i("AbilityKitCardView", "ACTION_MOVE");
                    moved = true;
                    break;
                }
                // A long press is only flagged when a MOVE arrives within the slop after the
                // timeout; a finger held perfectly still sends no MOVE and is handled by the
                // duration check on UP.
                long deltaTimeForLongPressCheck = System.currentTimeMillis() - this.pressTime;
                if (deltaTimeForLongPressCheck >= LONG_PRESS_TIMEOUT) {
                    longPressed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Debounce: an UP less than 500 ms after the previous UP is ignored, and
                // lastClickTime is still updated. Taps at 0, 300 and 700 ms are therefore all
                // dropped after the first, since 300 and then 400 are both under 500. An interval
                // of 0 or below fails the first test and is processed normally.
                long curTime = System.currentTimeMillis();
                long timeInterval = curTime - this.lastClickTime;
                if (0 < timeInterval && timeInterval < 500) {
                    AbilityLogger.debug("AbilityKitCardView", "click too often");
                    this.lastClickTime = curTime;
                } else {
                    this.lastClickTime = curTime;
                    AbilityLogger.i("AbilityKitCardView", "dispatchTouchEvent ACTION_UP");
                    if (longPressed) {
                        AbilityLogger.i("AbilityKitCardView", "action is long click");
                    } else {
                        long delta = System.currentTimeMillis() - this.pressTime;
                        // A click needs a press shorter than the long-press timeout and no
                        // slop-exceeding move; the listener is told before the receipt is sent and
                        // the click is handled.
                        if (delta < LONG_PRESS_TIMEOUT && !moved) {
                            AbilityLogger.i("AbilityKitCardView", "action is click");
                            if (listener != null) {
                                listener.onClick();
                            }
                            reportAndHandleClick();
                        } else {
                            AbilityLogger.i("AbilityKitCardView", "action up is not clicked");
                        }
                    }
                }
                // Cleared after every UP, whether or not it counted as a click.
                moved = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Sends a click receipt (report code 1) built from faDetails and a new CallerInfo, then runs
     * handClick. Nothing is sent and nothing is opened when faDetails is null.
     */
    private void reportAndHandleClick() {
        if (faDetails == null) {
            AbilityLogger.i("AbilityKitCardView", "report and handClick mFaDetails null");
            return;
        }
        AbilityLogger.i("AbilityKitCardView", "enter clickReport");
        ReceiptMsg receiptMsg = new ReceiptMsg();
        setServiceType(faDetails);
        receiptMsg.setAbilityBasicInfo(faDetails);
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.setPackageName(context.getPackageName());
        // Without stored caller info the business package becomes "NA" and the session id becomes
        // empty.
        callerInfo.setBusinessPkgName(this.callerInfo != null ? this.callerInfo.getBusinessPkgName() : "NA");
        callerInfo.setSessionId(this.callerInfo != null ? this.callerInfo.getSessionId() : "");
        setPrivacyImproveSwitch(callerInfo);
        receiptMsg.setCallerInfo(callerInfo);
        OperateInfo operateInfo = new OperateInfo();
        operateInfo.setPromotionTraceId(faDetails.getPromotionTraceId());
        operateInfo.setReportCode(1);
        operateInfo.setDisplayVersionCode(faDetails.getDisplayVersionCode());
        operateInfo.setTimeStamp(System.currentTimeMillis());
        String cardType = "0";
        int appFlags = AppUtil.getContext().getApplicationInfo().flags;
        // Card type "1" is reported only when the host app carries FLAG_SYSTEM and the module is
        // in use or the card comes from the template module; otherwise it is "0".
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) > 0 && (faDetails.getIsModuleUsed() || isFaCardTemplate())) {
            cardType = "1";
        }
        operateInfo.setCardType(cardType);
        receiptMsg.setOperateInfo(operateInfo);
        receiptMsg.setResourceId(faDetails.getResourceId());
        KitServerRemoteManager.getInstance().reportReceipt(receiptMsg);
        // 点击事件
        handClick();
    }

    /**
     * Picks the click action from faDetails. A positive form id does nothing here. An operType of
     * "Form" acquires the form, installing it first if needed. An empty operType or "FA" launches
     * the ability, and any other operType does nothing.
     */
    private void handClick() {
        AbilityLogger.i("AbilityKitCardView", "handClick");
        String bundleName;
        long formId = faDetails.getFormId();
        if (formId > 0L) {
            AbilityLogger.i("AbilityKitCardView", "handClick mFaDetails getFormId > 0");
        } else if (!TextUtils.isEmpty(faDetails.getOperType()) && !"FA".equals(faDetails.getOperType())) {
            if ("Form".equals(faDetails.getOperType())) {
                // Both paths show the loading animation first. An installed module is acquired
                // directly; otherwise FormInstallTask runs on the thread pool and its outcome is
                // expected in handleFreeInstallResult.
                if (DeviceTypeUtils.isModuleInstalled(faDetails.getBundleName(), faDetails.getModuleName())) {
                    AbilityLogger.i("AbilityKitCardView", "fa has Installed");
                    showLoading(true);
                    acquireForm(faDetails);
                } else {
                    showLoading(true);
                    FormInstallTask formInstallTask = new FormInstallTask(this, 2);
                    PriorityThreadPoolUtil.executor(formInstallTask);
                }
            }
        } else if (!TextUtils.isEmpty(faDetails.getBundleName()) && !TextUtils.isEmpty(
                faDetails.getAbilityName())) {
            // The launch intent targets the bundle/ability component and needs NEW_TASK because
            // the context need not be an Activity.
            Intent it = new Intent();
            it.setComponent(new ComponentName(faDetails.getBundleName(), faDetails.getAbilityName()));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();

            // faParams is an optional JSON object string; a parse failure is logged and leaves the
            // map null, so no extra parameters are added.
            HashMap faParams = null;
            if (!TextUtils.isEmpty(faDetails.getFaParams())) {
                try {
                    faParams = new Gson().fromJson(faDetails.getFaParams(), HashMap.class);
                } catch (JsonSyntaxException exception) {
                    AbilityLogger.e("AbilityKitCardView", "jumpToFa parse FaParams error");
                }
            }
            if (faParams != null) {
                bundleName = faDetails.getBundleName();
                AbilityLogger.debug("AbilityKitCardView", "faParams for FA:" + bundleName + ", content: " + faParams);
                // Each faParams value is stored as its toString(), and null values are stored as
                // null strings.
                for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) faParams.entrySet())) {
                    bundle.putString(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
                }
            }

            // formIntentInfo entries are written after faParams into the same bundle, so a key in
            // both ends up with the formIntentInfo value; null values are skipped here.
            HashMap formIntentInfo = null;
            if (!TextUtils.isEmpty(faDetails.getFormIntentInfo())) {
                try {
                    formIntentInfo = new Gson().fromJson(faDetails.getFormIntentInfo(), HashMap.class);
                } catch (JsonSyntaxException exception) {
                    AbilityLogger.e("AbilityKitCardView", "jumpToFa parse FormIntentInfo error");
                }
            }
            if (formIntentInfo != null) {
                bundleName = faDetails.getBundleName();
                AbilityLogger.debug(
                        "AbilityKitCardView",
                        "formIntentInfo for FA:" + bundleName + ", content: " + formIntentInfo);
                for (Map.Entry<String, Object> e : ((Set<Map.Entry<String, Object>>) formIntentInfo.entrySet())) {
                    if (e.getValue() != null) {
                        if ("hwChannelId".equals(e.getKey())) {
                            AbilityLogger.debug("AbilityKitCardView", "action startAbility formIntentInfo:"
                                    + faDetails.getFormIntentInfo());
                            AbilityLogger.debug(
                                    "AbilityKitCardView", "hwChannelId:" + e.getValue().toString());
                        }
                        bundle.putString(e.getKey(), e.getValue().toString());
                    }
                }
            }

            // Both parameter sets travel in a single bundle under the form_customize extra, and
            // the module name is added only when known.
            it.putExtra("ohos.extra.param.key.form_customize", bundle);

            if (!TextUtils.isEmpty(faDetails.getModuleName())) {
                it.putExtra("ohos.extra.param.key.moduleName", faDetails.getModuleName());
            }
            // Both calls to AbilityUtils.startAbility are wrapped because launching an ability can fail with
            // argument or permission errors. Failures are only logged.
            it.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
            try {
                AbilityUtils.startAbility(context, it);
            } catch (IllegalArgumentException isException) {
                AbilityLogger.e("AbilityKitCardView", "startAbility failed, IllegalArgumentException");
            } catch (SecurityException sException) {
                AbilityLogger.e("AbilityKitCardView", "startAbility failed, SecurityException");
            }
        } else {
            AbilityLogger.e("AbilityKitCardView", "Fa bundleName or abilityName is empty");
        }
    }

    /**
     * 获取卡片AB测试策略ID
     *
     * @return AB测试策略ID
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getAbTestStrategyId() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getABTestStrategyId();
        }
    }

    /**
     * 获取卡片简介
     *
     * @return 卡片简介信息
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getAbilityBrief() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getAbilityBrief();
        }
    }

    /**
     * 获取能力卡片尺寸
     *
     * @return 尺寸信息
     * @throws MethodNotSupportException MethodNotSupportException
     */
    public String getAbilityDimension() throws MethodNotSupportException {
        // Unlike most getters here there is no car-device check; it returns "" only when faDetails
        // is null.
        if (faDetails == null) {
            return "";
        } else {
            return faDetails.getFormDimension();
        }
    }

    /**
     * 获取卡片所在子能力的abilityId
     *
     * @return abilityId
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getAbilityId() throws MethodNotSupportException {
        // The ability id is exposed only for cards whose derived service type is
        // OHOS_TEMPLATE_SERVICE, i.e. a content display form of FA_CONTENT_CARD or
        // GENERAL_CONTENT_CARD.
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (!"OHOS_TEMPLATE_SERVICE".equals(getServiceType())) {
            return "";
        } else if (faDetails != null) {
            return faDetails.getAbilityId();
        } else {
            return "";
        }
    }

    /**
     * 获取卡片名称
     *
     * @return 卡片名称
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getAbilityLabel() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            // Falls back to the app name when the ability label is empty.
            if (TextUtils.isEmpty(faDetails.getAbilityLabel())) {
                return faDetails.getAppName();
            }
            return faDetails.getAbilityLabel();
        }
    }

    /**
     * 获取卡片所在能力名
     *
     * @return 卡片所在能力名
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getAbilityName() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getAbilityName();
        }
    }

    /**
     * 获取能力包名
     *
     * @return 能力包名
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getBundleName() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getBundleName();
        }
    }

    /**
     * 获取调用方包名
     *
     * @return 调用方包名
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getCallerPkgName() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (callerInfo == null) {
            return "";
        } else {
            return callerInfo.getPackageName();
        }
    }

    /**
     * 获取卡片dp高
     *
     * @return 卡片dp高
     * @throws MethodNotSupportException if the current device is Car
     */
    public int getDpHeight() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else {
            // Converts the current pixel height, not the original one, so the value follows
            // setCardViewSize changes.
            return DensityUtil.pxToDp(context, cardHeight);
        }
    }

    /**
     * 获取卡片dp宽
     *
     * @return 卡片dp宽
     * @throws MethodNotSupportException if the current device is Car
     */
    public int getDpWidth() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else {
            return DensityUtil.pxToDp(context, cardWidth);
        }
    }

    /**
     * 获取能力卡片ID
     *
     * @return 能力卡片ID
     * @throws MethodNotSupportException MethodNotSupportException
     */
    public long getFormId() throws MethodNotSupportException {
        // No car-device check; 0 means no form bound, and handleFormResult copies a real id into
        // faDetails after acquisition.
        return faDetails == null ? 0L : faDetails.getFormId();
    }

    /**
     * 获取卡片名称
     *
     * @return 卡片名称
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getFormName() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getFormName();
        }
    }

    /**
     * 获取卡片CategoryId
     *
     * @return 卡片CategoryId
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getIntentCategoryId() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getIntentCategoryId();
        }
    }

    /**
     * 获取调用方intentsn
     *
     * @return 调用方intentsn
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getIntentSn() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getIntentSn();
        }
    }

    /**
     * 获取卡片模块名
     *
     * @return 卡片模块名
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getModuleName() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getModuleName();
        }
    }

    /**
     * getPrivacyImproveSwitch
     *
     * @return value
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getPrivacyImproveSwitch() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (callerInfo == null) {
            return "";
        } else {
            return callerInfo.getPrivacyImproveSwitch();
        }
    }

    /**
     * getProperty
     *
     * @param propertyName propertyName
     * @return propertyValue
     * @throws MethodNotSupportException MethodNotSupportException
     */
    public String getProperty(String propertyName) throws MethodNotSupportException {
        // Looks up one key in the abilityProperties JSON, which is parsed again on every call. For
        // properties {"a":1} and name "a" it returns "1". A missing key makes JSONObject.get throw
        // JSONException, so that case and any malformed JSON end in the catch and return "".
        if (propertyName == null) {
            return "";
        } else if (faDetails == null) {
            AbilityLogger.i("AbilityKitCardView", "getProperty mFaDetails is null");
            return "";
        } else {
            String propertyValue = Optional.ofNullable(faDetails.getAbilityProperties()).orElse("");
            AbilityLogger.debug("AbilityKitCardView", "abilityProperties " + propertyValue);
            try {
                JSONObject jsonObject = new JSONObject(propertyValue);
                if (jsonObject.get(propertyName) != null) {
                    return jsonObject.get(propertyName).toString();
                }
                AbilityLogger.i("AbilityKitCardView",
                        "propertyName is null or abilityProperties do not contain propertyName");
                return "";
            } catch (JSONException exception) {
                AbilityLogger.e("AbilityKitCardView", "JSONException");
            }
        }
        return "";
    }

    /**
     * 获取卡片所属服务卡类型
     *
     * @return 卡片所属服务卡类型
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getServiceType() throws MethodNotSupportException {
        // Derives the service type from contentDisplayForm: the two content card forms map to
        // OHOS_TEMPLATE_SERVICE and FA_BASICE_INFO maps to OHOS_SERVICE. Any other value returns
        // the stored app type unchanged.
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        }
        if (faDetails == null) {
            return "";
        }
        String contentDisplayForm = faDetails.getContentDisplayForm();
        boolean isFACard = "FA_CONTENT_CARD".equals(contentDisplayForm)
                || "GENERAL_CONTENT_CARD".equals(contentDisplayForm);
        if (isFACard) {
            return "OHOS_TEMPLATE_SERVICE"; // FA服务卡
        } else if ("FA_BASICE_INFO".equals(contentDisplayForm)) {
            return "OHOS_SERVICE"; // FA基础服务卡
        } else {
            return faDetails.getAppType();
        }
    }

    /**
     * 获取卡片traceId
     *
     * @return traceId
     * @throws MethodNotSupportException if the current device is Car
     */
    public String getTraceId() throws MethodNotSupportException {
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        } else if (faDetails == null) {
            return "";
        } else {
            return faDetails.getTraceId();
        }
    }

    /**
     * 获取卡片数据
     *
     * @param key 数据字段
     * @return 字段关联数据
     * @throws MethodNotSupportException if the current device type is not supported
     */
    public String[] getTransBuffer(String key) throws MethodNotSupportException {
        // Uses CarBlockList's device type list rather than the single "car" check used elsewhere.
        List<String> carList = CarBlockList.UNSUPPORTED_DEVICE_TYPES;
        String deviceType = DeviceTypeUtils.getDeviceType();
        if (carList.contains(deviceType)) {
            throw new MethodNotSupportException();
        }
        // Failure returns a one-element array holding "", not an empty array, so callers always
        // get at least one element.
        String[] emptyArray = {""};
        if (TextUtils.isEmpty(key)) {
            AbilityLogger.e("AbilityKitCardView", "getTransBuffer key is null or empty");
            return emptyArray;
        }
        if (transBufferItems == null || transBufferItems.size() == 0) {
            AbilityLogger.e("AbilityKitCardView", "getTransBuffer mTransBuffer is null or size is 0");
            return emptyArray;
        }
        // The first item whose key matches and has a non-empty value list wins. A matching item
        // with no values is logged and the scan continues, so a later duplicate key can still
        // supply values.
        for (ContentCardTransBufferItem item : transBufferItems) {
            if (key.equals(item.getKey())) {
                List<String> transBufferStringList = item.getValues();
                if (transBufferStringList == null || transBufferStringList.size() == 0) {
                    AbilityLogger.e("AbilityKitCardView", "getTransBuffer transBufferStringList is null or size is 0");
                } else {
                    int length = transBufferStringList.size();
                    return transBufferStringList.toArray(new String[length]);
                }
            }
        }
        return emptyArray;
    }

    /**
     * getIsModuleUsed
     *
     * @return isModuleUsed
     * @throws MethodNotSupportException if the current device is Car
     */
    public boolean isModuleUsed() throws MethodNotSupportException {
        // Starts from the cached moduleUsed and replaces it with a live install check only when
        // the host holds the bundle-info permission. NoSuchMethodError is caught for platforms
        // where the check API is absent, and the cached value is then returned.
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            throw new MethodNotSupportException();
        }
        AbilityLogger.debug("AbilityKitCardView", "isModuleUsed start");
        boolean isFaInstalled = moduleUsed;
        if (faDetails == null) {
            AbilityLogger.e("AbilityKitCardView", "isModuleUsed mFaDetails is null");
            return isFaInstalled;
        }

        try {
            int permissionResult = context.getPackageManager()
                    .checkPermission("ohos.permission.GET_BUNDLE_INFO", context.getPackageName());
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                isFaInstalled = DeviceTypeUtils.isModuleInstalled(faDetails.getBundleName(), faDetails.getModuleName());
            } else {
                AbilityLogger.warn("AbilityKitCardView", "get bindleInfo permission faild.");
            }
        } catch (NoSuchMethodError exception) {
            AbilityLogger.e("AbilityKitCardView", "get bundle info exception");
            AbilityLogger.debug("AbilityKitCardView", "isFaInstalled= " + isFaInstalled);
        }
        return isFaInstalled;
    }

    /**
     * The listener is removed before it is added again because the constructor already registered
     * it, and adding twice would deliver each scroll event twice.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeOnScrollChangedListener(this);
        registerScrollListener();
        updateExposure();
        // Starts the timer after the visibility check; startExposureTimer does nothing if
        // updateExposure already started an interval.
        startExposureTimer();
    }

    /**
     * Leaving the window closes any open exposure interval and reports it.
     */
    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
        reportExposure();
    }

    @Override
    public void onScrollChanged() {
        updateExposure();
    }

    /**
     * Losing window focus ends the exposure interval; regaining focus restarts it only when the
     * card is actually on screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            reportExposure();
        } else if (isViewVisible(this)) {
            startExposureTimer();
        }
    }

    /**
     * 设置卡片名称是否可见
     *
     * @param visible 是否可见
     * @throws MethodNotSupportException if the current device is Car
     */
    public void setAbilityLabelVisible(final boolean visible) throws MethodNotSupportException {
        // The change is posted to the UI thread, so this can be called from any thread.
        String deviceType = DeviceTypeUtils.getDeviceType();
        if ("car".equals(deviceType)) {
            throw new MethodNotSupportException();
        } else {
            this.labelVisible = visible;
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cardDescription.setVisibility(labelVisible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * 更新卡片的尺寸
     *
     * @param cardWidth  cardWidth
     * @param cardHeight cardHeight
     */
    public void setCardViewLayoutParams(int cardWidth, int cardHeight) {
        // An argument of -1 makes the card match its parent; any other value, -2 included, uses
        // the stored cardWidth/cardHeight. The updated params object, taken from cardView, is
        // applied to this view.
        AbilityLogger.i("AbilityKitCardView", "setCardViewLayoutParams, widthType:" + cardWidth
                + ",heightType:" + cardHeight);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (cardWidth == -1) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
        } else if (cardWidth == -2) {
            layoutParams.width = this.cardWidth;
        } else {
            layoutParams.width = this.cardWidth;
        }
        if (cardHeight == -1) {
            layoutParams.height = LayoutParams.MATCH_PARENT;
        } else if (cardHeight == -2) {
            layoutParams.height = this.cardHeight;
        } else {
            layoutParams.height = this.cardHeight;
        }
        this.setLayoutParams(layoutParams);
    }

    /**
     * 设置能力卡片事件回调listener
     *
     * @param listener 回调listener
     * @throws MethodNotSupportException MethodNotSupportException
     */
    public void setCardViewListener(CardViewListener listener) throws MethodNotSupportException {
        // A null listener is ignored, so the current listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 设置卡片尺寸
     *
     * @param changeType 尺寸变化方式
     * @param width      目标宽
     * @param height     目标高
     * @throws MethodNotSupportException if the current device is Car
     */
    public void setCardViewSize(int changeType, int width, int height) throws MethodNotSupportException {
        // changeType 0 scales one side and keeps the aspect ratio; changeType 1 sets sides
        // independently. Exactly one positive side is needed for 0, and one or both for 1. For
        // example (0, 0, 200) calls scaleCardSide(200, false), and (1, 180, 200) calls setNewSize
        // for both sides.
        String deviceType = DeviceTypeUtils.getDeviceType();
        if ("car".equals(deviceType)) {
            throw new MethodNotSupportException();
        } else if (changeType != 0 && changeType != 1) {
            AbilityLogger.e("AbilityKitCardView", "changeType is must 0 or 1");
        } else {
            AbilityLogger.i(
                    "AbilityKitCardView", "setCardViewSize originalWidthSize(px):" + originalWidth
                            + ",originalHighSize:" + originalHeight);
            AbilityLogger.i("AbilityKitCardView", "setCardViewSize start changeType"
                    + "："
                    + changeType
                    + " width(dp):"
                    + width
                    + ",height(dp):"
                    + height);
            if (width == 0 && height == 0) {
                AbilityLogger.e("AbilityKitCardView", "width and height is invalid");
            } else if (width == 0 && height > 0) {
                if (changeType == 0) {
                    scaleCardSide(height, false);
                } else {
                    setNewSize(height, false);
                }
            } else if (width > 0 && height == 0) {
                if (changeType == 0) {
                    scaleCardSide(width, true);
                } else {
                    setNewSize(width, true);
                }
            } else if (width <= 0 || height <= 0) {
                AbilityLogger.e("AbilityKitCardView", "width and height is invalid");
            } else if (changeType == 0) {
                AbilityLogger.e("AbilityKitCardView", "width and height can not be both greater than zero in scale situation");
            } else {
                setNewSize(width, true);
                setNewSize(height, false);
            }
            AbilityLogger.i("AbilityKitCardView", "setCardViewSize end width(px):" + cardWidth
                    + ",height(px):" + cardHeight);
            // Runs after every valid changeType, even when the size was rejected, so the unchanged
            // cardWidth/cardHeight is simply applied again.
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = cardHeight;
            cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 按比例缩放卡片，尺寸限制在原始尺寸的50%~150%之间
     *
     * @param newSize 目标尺寸(dp)
     * @param isWidth 是否为宽
     */
    public final void scaleCardSide(int newSize, boolean isWidth) {
        // Converts the dp target to pixels, clamps it to 50%–150% of the original side and scales
        // the other side by the same factor. With an original 400×200 px and a width target of 500
        // px, the bounds are 200..600, so the width becomes 500 and the height 200*500/400 = 250.
        // A target of 150 px clamps to a width of 200 and a height of 100.
        AbilityLogger.i("AbilityKitCardView", "setSideScaleSize newSize："
                + " " + newSize + ",isWidth：" + isWidth);
        int setSize = DensityUtil.dpToPx(context, newSize);
        // Integer arithmetic truncates, e.g. an original of 333 gives a maximum of 333*15/10 = 499
        // and a minimum of 166.
        int maxSize = (isWidth ? originalWidth : originalHeight) * 15 / 10;
        int minSize = (isWidth ? originalWidth : originalHeight) * 5 / 10;
        int lastSize = isWidth ? originalWidth : originalHeight;
        AbilityLogger.i("AbilityKitCardView", "setCardViewSize maxSize:" + maxSize
                + ",minSize:" + minSize + ",lastSize:" + lastSize + ",setSize:" + setSize);
        // The bounds are exclusive here; a target exactly at a bound takes the clamp branch, which
        // yields the same side length.
        if (setSize > minSize && setSize < maxSize) {
            if (isWidth) {
                cardWidth = setSize;
                cardHeight = originalHeight * setSize / lastSize;
            } else {
                cardHeight = setSize;
                cardWidth = originalWidth * setSize / lastSize;
            }
        } else if (setSize <= minSize) {
            if (isWidth) {
                cardWidth = minSize;
                cardHeight = originalHeight * 5 / 10;
            } else {
                cardHeight = minSize;
                cardWidth = originalWidth * 5 / 10;
            }
            AbilityLogger.warn("AbilityKitCardView", "newSize less than 10% " + isWidth);
        } else if (setSize >= maxSize) {
            if (isWidth) {
                cardWidth = maxSize;
                cardHeight = originalHeight * 15 / 10;
            } else {
                cardHeight = maxSize;
                cardWidth = originalWidth * 15 / 10;
            }
            AbilityLogger.warn("AbilityKitCardView", "newSize Greater than 10% " + isWidth);
        } else {
            AbilityLogger.e("AbilityKitCardView", "setSize is invalid");
        }
    }

    /**
     * 单独设置卡片宽或高，尺寸限制在原始尺寸的50%~150%之间
     *
     * @param newSize 目标尺寸(dp)
     * @param isWidth 是否为宽
     */
    public final void setNewSize(int newSize, boolean isWidth) {
        // Same clamping as scaleCardSide but only one side changes. With an original height of 200
        // px, a 350 px target stays 350, while 320 px and 90 px targets clamp to 300 and 100.
        AbilityLogger.i("AbilityKitCardView", "setNewSize newSize " + newSize + ",isWidth ："
                + isWidth);
        int setSize = DensityUtil.dpToPx(context, newSize);
        int maxSize = (isWidth ? originalWidth : originalHeight) * 15 / 10;
        int minSize = (isWidth ? originalWidth : originalHeight) * 5 / 10;
        AbilityLogger.i("AbilityKitCardView", "setCardViewSize maxSize:" + maxSize
                + ",minSize:" + minSize + ",setSize:" + setSize);
        if (setSize > minSize && setSize < maxSize) {
            if (isWidth) {
                cardWidth = setSize;
            } else {
                cardHeight = setSize;
            }
        } else if (setSize <= minSize) {
            if (isWidth) {
                cardWidth = minSize;
            } else {
                cardHeight = minSize;
            }
            AbilityLogger.warn("AbilityKitCardView", "newSize less than 10% " + isWidth);
        } else if (setSize >= maxSize) {
            if (isWidth) {
                cardWidth = maxSize;
            } else {
                cardHeight = maxSize;
            }
            AbilityLogger.warn("AbilityKitCardView", "newSize Greater than 10% " + isWidth);
        } else {
            AbilityLogger.e("AbilityKitCardView", "newSize is invalid");
        }
    }

    /**
     * 在后台线程获取卡片信息并初始化卡片
     */
    public final void initFormAsync() {
        // Runs on the priority pool with priority 2: it first fills the form name, which
        // getFormIntent needs, and then requests the form. No UI work is done directly; results
        // come back through callbacks that post to the UI thread.
        PriorityRunnable runnable = new PriorityRunnable(2) {
            @Override
            public void run() {
                fetchFormInfos();
                if (faDetails == null) {
                    AbilityLogger.i("AbilityKitCardView", "mFaDetails is null");
                    return;
                }
                initFaView(faDetails);
            }
        };
        PriorityThreadPoolUtil.executor(runnable);
    }

    /**
     * 是否为模板FA请求的卡片
     *
     * @return 是否为模板FA卡片
     */
    public final boolean isFaCardTemplate() {
        // True only when FaCardInfo names one fixed package and module pair; used to report card
        // type "1" for system hosts.
        if (faDetails == null) {
            return false;
        }
        FaCardInfo faCardInfo = faDetails.getFaCardInfo();
        if (faCardInfo == null) {
            return false;
        }
        String packageName = faCardInfo.getPackageName();
        String moduleName = faCardInfo.getModuleName();
        boolean isFaCardTemplate =
                "com.huawei.ohos.famanager".equals(packageName) && "templatefa".equals(moduleName);
        if (isFaCardTemplate) {
            AbilityLogger.i("AbilityKitCardView", "this card is request form template fa");
            return true;
        }
        return false;
    }

    /**
     * fetchFormInfos
     */
    public void fetchFormInfos() {
        // Asks the platform for all forms in the card's bundle and module and, from the first form
        // matching all three names, fills an empty form name with that form's name when it is the
        // default form.
        if (faDetails == null) {
            return;
        }
        String bundleName = faDetails.getBundleName();
        String moduleName = faDetails.getModuleName();
        AbilityLogger.i("AbilityFormPresenter", "getFormsInfoByModule start");
        AbilityLogger.i("AbilityFormStrategy", "getFormsInfoByModule start");
        // 获取卡片包下的所有卡片信息
        List<FormInfo> formInfoList;
        // An empty bundle or module skips the platform query; a FormException leaves the list
        // empty. Either way the method then returns without touching faDetails.
        if (!TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(moduleName)) {
            formInfoList = new ArrayList<>();
            try {
                formInfoList = AbilityFormUtils.getFormInfos(bundleName, moduleName);
            } catch (FormException exception) {
                AbilityLogger.e("AbilityFormStrategy", "getFormsInfoByModule: FormException");
            }
        } else {
            AbilityLogger.e("AbilityFormStrategy", "getFormsInfoByModule: bundleName or moduleName is null");
            formInfoList = Collections.emptyList();
        }
        if (formInfoList == null || formInfoList.isEmpty()) {
            AbilityLogger.e("AbilityKitCardView", "formInfoList is null");
            return;
        }

        // Entries are skipped unless the ability, bundle and module names all match. Only the first
        // match is used.
        for (FormInfo formInfo : formInfoList) {
            if (formInfo == null) {
                AbilityLogger.e("AbilityKitCardView", "formInfo is null");
            } else if (!formInfo.getAbilityName().equals(faDetails.getAbilityName())
                    || !formInfo.getBundleName().equals(faDetails.getBundleName())
                    || !formInfo.getModuleName().equals(faDetails.getModuleName())) {
                // 不属于这个ability
                continue;
            } else {
                // An existing form name is never overwritten. It is filled only when empty, from the
                // default form when it has a name.
                if (TextUtils.isEmpty(faDetails.getFormName())
                        && formInfo.isDefaultForm()
                        && !TextUtils.isEmpty(formInfo.getName())) {
                    AbilityLogger.i("AbilityKitCardView", "getFormName and set to faDetails");
                    faDetails.setFormName(formInfo.getName());
                }
                break;
            }
        }
    }

    /**
     * 开始曝光计时
     */
    public final void startExposureTimer() {
        // Does nothing without faDetails or while an interval is already running, so repeated
        // scroll and focus events keep the first start time.
        if (faDetails == null) {
            return;
        }
        if (exposeItem.isHaveStartTime()) {
            return;
        }
        exposeItem.setExposeStartTime(System.currentTimeMillis());
    }

    /**
     * 根据可见性开始曝光计时或上报曝光
     */
    public final void updateExposure() {
        // Called on every scroll change; the card is either counted as exposed or has its running
        // interval reported.
        if (isViewVisible(this)) {
            startExposureTimer();
        } else {
            reportExposure();
        }
    }

    /**
     * 上报曝光
     */
    public final void reportExposure() {
        // Sends an exposure receipt (report code 0) carrying the elapsed visible time, then clears
        // the start time so that the next visible period starts a new interval. A second call with
        // no new start is skipped by the check below.
        AbilityLogger.i("AbilityKitCardView", "enter exposureReport");
        if (this.faDetails == null || !exposeItem.isHaveStartTime()) {
            AbilityLogger.e("AbilityKitCardView", "isValidity false");
            return;
        }
        long exposureTime = getExposeTime();
        exposeItem.setExposeStartTime(System.currentTimeMillis());
        ReceiptMsg receiptMsg = new ReceiptMsg();
        setServiceType(faDetails);
        receiptMsg.setAbilityBasicInfo(faDetails);
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.setPackageName(context.getPackageName());
        callerInfo.setBusinessPkgName(this.callerInfo != null ? this.callerInfo.getBusinessPkgName() : "NA");
        callerInfo.setSessionId(this.callerInfo != null ? this.callerInfo.getSessionId() : "");
        setPrivacyImproveSwitch(callerInfo);
        receiptMsg.setCallerInfo(callerInfo);
        OperateInfo operateInfo = new OperateInfo();
        operateInfo.setPromotionTraceId(faDetails.getPromotionTraceId());
        operateInfo.setReportCode(0);
        operateInfo.setExposureDuration(exposureTime);
        operateInfo.setDisplayVersionCode(faDetails.getDisplayVersionCode());
        operateInfo.setTimeStamp(System.currentTimeMillis());
        String cardType = "0";
        int appFlags = AppUtil.getContext().getApplicationInfo().flags;
        // Same card-type rule as the click receipt: "1" only for a system host whose module is
        // used or whose card comes from the template module.
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            boolean isModuleUsed = faDetails.getIsModuleUsed();
            if (isModuleUsed || isFaCardTemplate()) {
                AbilityLogger.i("AbilityKitCardView", "system app and moduleUsed");
                cardType = "1";
            } else {
                AbilityLogger.i("AbilityKitCardView", "system app and not moduleUsed");
            }
        } else {
            AbilityLogger.i("AbilityKitCardView", "not system app");
        }
        operateInfo.setCardType(cardType);
        receiptMsg.setOperateInfo(operateInfo);
        receiptMsg.setResourceId(faDetails.getResourceId());
        KitServerRemoteManager.getInstance().reportReceipt(receiptMsg);
        exposeItem.resetExposeStartTime();
    }

    /**
     * 判断控件是否在屏幕上可见
     *
     * @param view 控件
     * @return 是否可见
     */
    public static boolean isViewVisible(View view) {
        // Visible means the window has focus, this view and all of its ancestors are shown, and
        // getLocalVisibleRect reports some part not clipped by its parents.
        if (!view.hasWindowFocus()) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        Rect visibleRect = new Rect();
        return view.getLocalVisibleRect(visibleRect);
    }

    /**
     * 加载布局
     *
     * @param context context
     */
    public final void inflateLayout(Context context) {
        // Inflates into this view and binds every child; viewInitialized is set only after all
        // lookups, so handleFormResult cannot run against null fields.
        View rootView = inflate(context, R.layout.ability_kit_manager_card_view_layout, this);
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            rootView.setBackgroundColor(getResources().getColor(R.color.car_card_color));
        }
        cardView = (NoBorderCardView) rootView.findViewById(R.id.card_view);
        borderImage = (ImageView) rootView.findViewById(R.id.cardview_border);
        formCardLayout = (LinearLayout) rootView.findViewById(R.id.form_card);
        defaultCardLayout = (LinearLayout) rootView.findViewById(R.id.default_card);
        cardBackground = (ImageView) rootView.findViewById(R.id.card_bg);
        cardIcon = (ImageView) rootView.findViewById(R.id.card_icon);
        cardLabel = (TextView) rootView.findViewById(R.id.card_label);
        snapshotImage = (ImageView) rootView.findViewById(R.id.card_shotSnap);
        acquireCard = (RelativeLayout) rootView.findViewById(R.id.acquire_card);
        cardDescription = (TextView) rootView.findViewById(R.id.card_description);
        formDescription = (TextView) rootView.findViewById(R.id.form_description);
        animCard = (LinearLayout) rootView.findViewById(R.id.anim_card);
        loadingView = (LottieLoadingView) rootView.findViewById(R.id.progress_port);
        snapshotLayout = (InterceptTouchLinearLayout) rootView.findViewById(R.id.card_shotSnap_layout);
        // Caps font scaling of the label and form description at 1.45 so that large system fonts
        // do not overflow the fixed card size.
        DeviceTypeUtils.setMaxFontScale(this.context, 1.45F, cardLabel);
        DeviceTypeUtils.setMaxFontScale(this.context, 1.45F, formDescription);
        viewInitialized = true;
    }

    /**
     * 初始化卡片
     *
     * @param curFaDetails 卡片信息
     */
    public final void initFaView(final AbilityBasicInfo curFaDetails) {
        // Content card forms are requested through acquireContentForm, and every other form
        // through acquireForm; both end in handleFormResult on the UI thread.
        AbilityLogger.i("AbilityKitCardView", "initFaView start");
        String contentDisplayForm = curFaDetails.getContentDisplayForm();
        if (!TextUtils.isEmpty(contentDisplayForm)
                && ("FA_CONTENT_CARD".equals(contentDisplayForm) || "GENERAL_CONTENT_CARD".equals(contentDisplayForm))) {
            AbilityFormPresenter.getInstance().acquireContentForm(context, curFaDetails,
                    (res, errorCode) -> onFormAcquired(curFaDetails, res, errorCode));
            return;
        }
        acquireForm(curFaDetails);
    }

    /**
     * 注册滚动监听
     */
    public final void registerScrollListener() {
        AbilityLogger.i("AbilityKitCardView", "initListener");
        // Registers this view for scroll changes, which drive updateExposure.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    /**
     * 绑定卡片信息
     *
     * @param callerInfo 调用方信息
     */
    public final void bindCardInfo(CallerInfo callerInfo) {
        // Returns early when faDetails or callerInfo is null, leaving size, border, caller info
        // and the replay untouched.
        if (faDetails == null) {
            AbilityLogger.e("AbilityKitCardView", "faDetails is null");
            return;
        }
        if (callerInfo == null) {
            AbilityLogger.e("AbilityKitCardView", "callerInfo is null");
            return;
        }
        // formCard
        this.moduleUsed = faDetails.getIsModuleUsed();
        formCardLayout.removeAllViews();
        float radius;
        if (context == null) {
            AbilityLogger.e("ImageUtil", "getCardViewRadius context is null!");
            radius = 0.0F;
        } else {
            Resources resources = context.getResources();
            if (resources != null) {
                // The default corner radius comes from this library's resources and is replaced by
                // a system-extension dimension when one exists. getIdentifier returns 0 when the
                // name is absent, and getDimension(0) then throws NotFoundException, which keeps
                // the default.
                int identifier = resources.getIdentifier("id_fa_corner_radius_card", "dimen", "androidhwext");
                radius = resources.getDimension(R.dimen.kit_default_corner_radius);
                try {
                    radius = resources.getDimension(identifier);
                } catch (Resources.NotFoundException exception) {
                    AbilityLogger.e("ImageUtil", "getCardViewRadius not found!");
                }
                AbilityLogger.i("ImageUtil", "cardViewRadius is " + radius);
            } else {
                AbilityLogger.e("ImageUtil", "getCardViewRadius resources null!");
                radius = 0.0F;
            }
        }
        cornerRadius = radius;
        cardView.setElevation(0);
        cardView.setRadius(cornerRadius);
        // 卡片尺寸
        String formDimension = faDetails.getFormDimension();
        // Maps the grid dimension string to a pixel size; an empty or unknown value falls back to
        // the 2x2 size.
        if (TextUtils.isEmpty(formDimension)) { // 默认2x2
            cardWidth = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
            cardHeight = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
        } else if ("1*1".equals(formDimension)) {
            // For "1*1" the integer resource value is used directly as the pixel size, without
            // density scaling.
            cardWidth = getResources().getInteger(R.integer.kit_fa_card_small_size);
            cardHeight = getResources().getInteger(R.integer.kit_fa_card_small_size);
        } else if ("1*2".equals(formDimension)) {
            cardWidth = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
            cardHeight = DeviceTypeUtils.getDimensionPixelSize(R.dimen.small_card_height_size);
        } else if ("2*2".equals(formDimension)) {
            cardWidth = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
            cardHeight = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
        } else if ("2*4".equals(formDimension)) {
            // 布局适配
            cardWidth =
                    DeviceTypeUtils.getDimensionPixelSize("car".equals(DeviceTypeUtils.getDeviceType()) ? R.dimen.car_middle_card_width_size : R.dimen.middle_card_width_size);
            cardHeight =
                    DeviceTypeUtils.getDimensionPixelSize("car".equals(DeviceTypeUtils.getDeviceType()) ? R.dimen.car_middle_card_height_size : R.dimen.default_card_size);
        } else if ("4*4".equals(formDimension)) {
            cardWidth = DeviceTypeUtils.getDimensionPixelSize(R.dimen.middle_card_width_size);
            cardHeight = DeviceTypeUtils.getDimensionPixelSize(R.dimen.big_card_height_size);
        } else {
            AbilityLogger.i("AbilityKitCardView", "formDimension is not 1*1 1*2 2*2 2*4 4*4 set default 2*2 size");
            cardWidth = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
            cardHeight = DeviceTypeUtils.getDimensionPixelSize(R.dimen.default_card_size);
        }
        Optional<Drawable> imageDrawable;
        if (context == null) {
            AbilityLogger.e("ImageUtil", "getCardViewBorder context is null!");
            imageDrawable = Optional.empty();
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                AbilityLogger.e("ImageUtil", "getCardViewBorder resources null!");
                imageDrawable = Optional.empty();
            } else {
                Drawable drawable = resources.getDrawable(R.drawable.fa_card_border);
                // The border drawable starts from the bundled resource and is replaced by a
                // system-extension drawable chosen by night mode; when the lookup throws
                // NotFoundException, the bundled one stays.
                UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
                int identifier;
                if (uiModeManager != null) {
                    AbilityLogger.i("Utils", "isDarkMode: " + uiModeManager.getNightMode());
                    if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                        identifier = context.getResources().getIdentifier("fa_card_border_dark", "drawable", "androidhwext");
                    } else {
                        identifier = context.getResources().getIdentifier("fa_card_border", "drawable", "androidhwext");
                    }
                } else {
                    identifier = context.getResources().getIdentifier("fa_card_border", "drawable", "androidhwext");
                }
                try {
                    drawable = resources.getDrawable(identifier, context.getTheme());
                } catch (Resources.NotFoundException exception) {
                    AbilityLogger.e("ImageUtil", "getCardViewBorder not found!");
                }
                AbilityLogger.i("ImageUtil", "cardViewBorderImage is " + drawable);
                imageDrawable = Optional.of(drawable);
            }
        }
        borderDrawable = imageDrawable.orElse(null);
        if (borderDrawable != null) {
            borderImage.setImageDrawable(borderDrawable);
            borderImage.setClipToOutline(true);
            // The border is clipped to a rounded rectangle matching the card size and corner
            // radius.
            borderImage.setOutlineProvider(new RoundOutlineProvider(cardWidth, cardHeight, (int) cornerRadius));
        }
        // Clears the fallback, snapshot and label views so that a rebind does not show stale
        // content from a previous card.
        defaultCardLayout.setVisibility(View.GONE);
        snapshotImage.setImageBitmap(null);
        snapshotImage.setVisibility(View.GONE);
        acquireCard.setBackground(null);
        cardIcon.setImageBitmap(null);
        cardLabel.setText("");
        updateExposure();
        cardDescription.setText(faDetails.getAppName());
        if ("car".equals(DeviceTypeUtils.getDeviceType())) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.car_card_color));
            formCardLayout.setBackgroundColor(getResources().getColor(R.color.car_card_color));
        }
        // The size goes into cardView's layout-params object, and that object is set on this view
        // itself.
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        this.setLayoutParams(layoutParams);
        // The original size is captured after the dimension is resolved, so later scaling is
        // relative to the dimension-defined size rather than to earlier user changes.
        originalHeight = cardHeight;
        originalWidth = cardWidth;

        // set transBuffer List Datas
        AbilityLogger.i("AbilityKitCardView", "setTransBuffer called");
        FaCardInfo faCardInfo = faDetails.getFaCardInfo();
        if (faCardInfo == null) {
            AbilityLogger.e("AbilityKitCardView", "setTransBuffer faCardInfo is null");
        } else {
            transBufferItems = faCardInfo.getTransBuffer();
        }
        // Caller info is stored only here, after the early null checks, so click and exposure
        // receipts use "NA" and an empty session until a bind succeeds.
        this.callerInfo = callerInfo;
        // A form result that arrived before this bind is shown again on the UI thread.
        if (formBound) {
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadForm();
                }
            });
        }
    }

    private void reloadForm() {
        // Replays the stored result for the current faDetails; a null formResult leads to the
        // snapshot or backup card.
        handleFormResult(faDetails, formResult);
    }

    private void refreshForm(final AbilityBasicInfo curFaDetails, final FormResult res) {
        handleFormResult(curFaDetails, res);
    }

    private void hideForm() {
        showLoading(false);
    }

    /**
     * 处理获取卡片的结果
     *
     * @param curFaDetails 卡片信息
     * @param res          获取结果
     */
    public final void handleFormResult(
            final AbilityBasicInfo curFaDetails, final FormResult res) {
        // Results that arrive before inflation are dropped here; bindCardInfo replays them later
        // through formBound.
        if (!viewInitialized) {
            AbilityLogger.e("AbilityKitCardView", "view has not init finish");
            return;
        }
        // The loading animation is always hidden, even when the details below turn out to be null.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideForm();
            }
        });
        if (curFaDetails == null) {
            // 可能是 recently view被销毁了
            AbilityLogger.e("AbilityKitCardView", "curFaDetails is null, recently view can be destroyed");
            return;
        }
        // No form view means a fallback: a backup card when no snapshot URL exists, otherwise the
        // snapshot image. The image is either a cached bitmap or loaded asynchronously by
        // SnapshotLoader.
        if (res == null || res.formView == null) {
            AbilityLogger.e("AbilityKitCardView", "acquire form error , fa label is " + getAppNameOrEmpty(curFaDetails));
            AbilityLogger.i("AbilityKitCardView", "showSnapshotOrBackCard fa label is "
                    + getAppNameOrEmpty(curFaDetails));
            if (TextUtils.isEmpty(curFaDetails.getSnapshotUrl())) {
                AbilityLogger.i(
                        "AbilityKitCardView", getAppNameOrEmpty(curFaDetails)
                                + " is not SnapshotImages fa, show backup card");
                AbilityLogger.i("AbilityKitCardView", "showBackUpCard fa label is "
                        + getAppNameOrEmpty(curFaDetails));
                BackupCardTask backupCardTask = new BackupCardTask(this, curFaDetails);
                AppUtil.runOnUiThread(backupCardTask);
            } else {
                AbilityLogger.i(
                        "AbilityKitCardView", getAppNameOrEmpty(curFaDetails)
                                + " is SnapshotImages fa, show snapshot");
                snapshotImage.setVisibility(View.VISIBLE);
                snapshotLayout.setVisibility(View.VISIBLE);
                snapshotImage.setBackgroundColor(context.getColor(R.color.kit_card_color));
                acquireCard.setBackground(null);
                AbilityLogger.i("AbilityKitCardView", "showSnapshot fa label is " + getAppNameOrEmpty(curFaDetails));
                if (snapshotBitmap != null) {
                    snapshotImage.setImageBitmap(snapshotBitmap);
                } else {
                    SnapshotLoader handler = new SnapshotLoader(this, curFaDetails);
                    DeviceTypeUtils.runAsync(handler);
                }
            }
        } else {
            // The result counts as the same card only when bundle, module and ability names all
            // match.
            boolean isSameFa = false;
            if (res.faDetails == null) {
                AbilityLogger.e("FaValidCheckUtil", "isFaDetailsEqual faDetails is null");
            } else if (!TextUtils.equals(res.faDetails.getBundleName(), curFaDetails.getBundleName())) {
                AbilityLogger.i("FaValidCheckUtil", "isFaDetailsEqual package name is different");
            } else if (!TextUtils.equals(res.faDetails.getModuleName(), curFaDetails.getModuleName())) {
                AbilityLogger.i("FaValidCheckUtil", "isFaDetailsEqual module name is different");
            } else {
                isSameFa = TextUtils.equals(res.faDetails.getAbilityName(), curFaDetails.getAbilityName());
            }
            if (isSameFa) {
                boolean isSameLabel = false;
                if (res.faDetails != null) {
                    isSameLabel = TextUtils.equals(res.faDetails.getAbilityLabel(), curFaDetails.getAbilityLabel());
                } else {
                    AbilityLogger.e("FaValidCheckUtil", "isFaDetailsEqual faDetails is null");
                }
                // For the same card, a differing label in the result is overwritten with the
                // current details' label.
                if (!isSameLabel) {
                    res.faDetails.setAbilityLabel(curFaDetails.getAbilityLabel());
                }
            }
            // Copying the form id back makes later clicks take the formId > 0 branch of handClick
            // and lets getFormId report the bound form.
            if (res.faDetails != null) {
                curFaDetails.setFormId(res.faDetails.getFormId());
                curFaDetails.setFormName(res.faDetails.getFormName());
            }
            // Rounds the returned form view with the current card size and radius before it is
            // shown.
            res.formView.setOutlineProvider(new RoundOutlineProvider(cardWidth, cardHeight, (int) cornerRadius));
            AbilityLogger.i("AbilityKitCardView", "acquireSuccess fa label is "
                    + getAppNameOrEmpty(curFaDetails) + ", form id is " + curFaDetails.getFormId());
            showFormView(res.formView);
        }
    }

    /**
     * 获取应用名
     *
     * @param curFaDetails 卡片信息
     * @return 应用名，为空时返回空字符串
     */
    public final String getAppNameOrEmpty(AbilityBasicInfo curFaDetails) {
        // Null-safe app name for log lines.
        return curFaDetails == null ? "" : curFaDetails.getAppName();
    }

    /**
     * 处理免安装结果
     *
     * @param retCode 结果码
     */
    public final void handleFreeInstallResult(int retCode) {
        // success
        if (retCode == 0) {
            // Success marks the module as used and acquires the form when none is bound yet;
            // acquisition keeps the spinner until its result hides it.
            moduleUsed = true;
            if (faDetails.getFormId() <= 0L) {
                acquireForm(faDetails);
                return;
            }
            AppUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                }
            });
            return;
        }

        // Any non-zero code only hides the loading animation and logs the code.
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
            }
        });
        AbilityLogger.e("AbilityKitCardView", "freeInstall faile resultCode: " + retCode);
    }

    /**
     * 显示获取到的卡片视图
     *
     * @param view 卡片视图
     */
    public final void showFormView(View view) {
        // A view can have only one parent, so the form view is detached from any previous parent
        // before it goes into a fresh match-parent container. Showing it also hides the default
        // and snapshot layouts.
        cardContainer = new CardContainerLayout(context, this);
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        cardContainer.addView(view, layoutParams);
        formCardLayout.removeAllViews();
        formCardLayout.addView(cardContainer);
        defaultCardLayout.setVisibility(View.GONE);
        snapshotLayout.setVisibility(View.GONE);
        formCardLayout.setVisibility(View.VISIBLE);
    }

    private void showFormResult(final AbilityBasicInfo curFaDetails, final FormResult res) {
        handleFormResult(curFaDetails, res);
    }

    /**
     * Callback for content cards started by initFaView. Like the two callbacks below, it stores
     * the result, sets formBound and posts handleFormResult to the UI thread, so a later
     * bindCardInfo can replay it.
     */
    private void onFormAcquired(AbilityBasicInfo curFaDetails,
                                final FormResult res, int errorCode) {
        formResult = res;
        formBound = true;
        AppUtil.runOnUiThread(
                () -> {
                    refreshForm(curFaDetails, res);
                });
    }

    /**
     * Callback for FA_CONTENT_CARD acquisitions started from acquireForm.
     */
    private void showFormAfterAcquire(AbilityBasicInfo curFaDetails, final FormResult res, int errorCode) {
        formResult = res;
        formBound = true;
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFormLoaded(curFaDetails, res);
            }
        });
    }

    /**
     * Callback for basic forms; missing context, a missing module or an intent that cannot be
     * built all call it with a null result, which ends in the fallback card.
     */
    private void onBasicFormAcquired(AbilityBasicInfo curFaDetails,
                                     final FormResult res, int errorCode) {
        formResult = res;
        formBound = true;
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFormResult(curFaDetails, res);
            }
        });
    }

    private void onFormLoaded(AbilityBasicInfo curFaDetails, final FormResult res) {
        handleFormResult(curFaDetails, res);
    }

    /**
     * 获取卡片
     *
     * @param curFaDetails 卡片信息
     */
    public final void acquireForm(final AbilityBasicInfo curFaDetails) {
        // Two independent checks run: the first covers basic cards (empty or FA_BASICE_INFO
        // display form, or an OHOS_APP_SERVICE / OHOS_SERVICE app type) through the presenter's
        // form strategy. The second covers only FA_CONTENT_CARD, not GENERAL_CONTENT_CARD, through
        // acquireContentForm.
        String contentDisplayForm = curFaDetails.getContentDisplayForm();

        if (TextUtils.isEmpty(contentDisplayForm) || "FA_BASICE_INFO".equals(contentDisplayForm)
                || "OHOS_APP_SERVICE".equals(curFaDetails.getAppType())
                || "OHOS_SERVICE".equals(curFaDetails.getAppType())) {
            AbilityFormPresenter presenter = AbilityFormPresenter.getInstance();
            FormCallback2<FormResult> callback =
                    (res, errorCode) -> onBasicFormAcquired(curFaDetails, res, errorCode);
            if (context == null) {
                AbilityLogger.e("AbilityFormPresenter", "acquireAbilityFormWithCache: context or faDetails is null");
                callback.onResult(null, 0);
            } else {
                String bundleName = curFaDetails.getBundleName();
                String moduleName = curFaDetails.getModuleName();
                if (!DeviceTypeUtils.isModuleInstalled(bundleName, moduleName)) {
                    AbilityLogger.i("AbilityFormPresenter", bundleName + ", " + moduleName + " has been not installed");
                    callback.onResult(null, 0);
                } else {
                    String packageName = context.getPackageName();
                    // One fixed host package paired with one fixed bundle switches off banner
                    // notifications in the form intent.
                    boolean isSpecialCustomization = !TextUtils.isEmpty(packageName)
                            && "com.huawei.hitouch".equals(packageName)
                            && "com.tencent.qqmusic.card".equals(bundleName);
                    Context appContext = AppUtil.getContext();
                    AbilityLogger.i("AbilityFormPresenter",
                            "acquireFormInner start isSpecialCustomization" + isSpecialCustomization);
                    Intent formIntent = getFormIntent(curFaDetails, isSpecialCustomization).orElse(null);
                    if (formIntent == null) {
                        AbilityLogger.e("AbilityFormPresenter", "acquireFormInner: formIntent is null");
                        callback.onResult(null, 0);
                    } else {
                        // The form is requested with the application context, and
                        // FormAcquireCallback delivers the outcome to the basic-form callback.
                        presenter.formStrategy.acquireForm(appContext, formIntent,
                                new FormAcquireCallback(presenter, curFaDetails, callback));
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(contentDisplayForm) && "FA_CONTENT_CARD".equals(contentDisplayForm)) {
            AbilityFormPresenter.getInstance().acquireContentForm(context, curFaDetails,
                    (res, errorCode) -> showFormAfterAcquire(curFaDetails, res, errorCode));
        }
    }

    private Optional<Intent> getFormIntent(AbilityBasicInfo curFaDetails, boolean isSpecialCustomization) {
        // Builds the form request intent. A missing bundle, module or ability name, or a dimension
        // absent from CardDimension.DIM_CONVERTION, yields an empty Optional, which the caller
        // reports as a null result.
        String bundleName = curFaDetails.getBundleName();
        String moduleName = curFaDetails.getModuleName();
        String abilityName = curFaDetails.getAbilityName();
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(abilityName)) {
            AbilityLogger.e("AbilityFormPresenter", "getFormIntent: bundleName or moduleName or abilityName is null");
            return Optional.empty();
        }
        AbilityLogger.i("AbilityFormPresenter",
                "getFormIntent bundleName: " + bundleName + ", moduleName: " + moduleName
                        + ", abilityName: " + abilityName + ", formName: " + curFaDetails.getFormName()
                        + ", formDimension: " + curFaDetails.getFormDimension());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(bundleName, abilityName));
        // A non-positive form id is sent as 0 and an empty form name becomes "form_2x2".
        intent.putExtra("ohos.extra.param.key.form_identity",
                curFaDetails.getFormId() > 0L ? curFaDetails.getFormId() : 0L);
        intent.putExtra("ohos.extra.param.key.form_name",
                TextUtils.isEmpty(curFaDetails.getFormName()) ? "form_2x2" : curFaDetails.getFormName());
        intent.putExtra("ohos.extra.param.key.module_name", moduleName);
        String formDimension = curFaDetails.getFormDimension();
        if (TextUtils.isEmpty(formDimension) || CardDimension.DIM_CONVERTION.get(formDimension) == null) {
            AbilityLogger.e("AbilityFormPresenter", "formDimension is empty or dimension is not supported");
            return Optional.empty();
        }
        HashMap<String, Integer> dimensions = CardDimension.DIM_CONVERTION;
        intent.putExtra("ohos.extra.param.key.form_dimension", dimensions.get(formDimension));

        // ROM版本不低于102.0.0.110时使用临时卡片
        String romVersion = DeviceTypeUtils.getSystemProperty("ro.build.ver.physical", "");
        if (romVersion.isEmpty()) {
            romVersion = DeviceTypeUtils.getSystemProperty("ro.build.ver.physical", "");
        }
        boolean isTemporaryFormSupported = false;
        if (!TextUtils.isEmpty(romVersion) && !TextUtils.isEmpty("102.0.0.110")) {
            Pattern pattern = Pattern.compile("\\d+(\\.\\d+){2,3}");
            String firstRomVersion = DeviceTypeUtils.matchVersion(romVersion, pattern);
            String secondRomVersion = DeviceTypeUtils.matchVersion("102.0.0.110", pattern);
            AbilityLogger.i("Utils", "firstRomVersionStr:" + firstRomVersion);
            if (firstRomVersion.length() != secondRomVersion.length()) {
                isTemporaryFormSupported = DeviceTypeUtils.isVersionAtLeast(firstRomVersion, secondRomVersion);
            } else {
                String firstDigits = firstRomVersion.replaceAll("\\.", "").trim();
                String secondDigits = secondRomVersion.replaceAll("\\.", "").trim();
                // A digit string too long for an int throws NumberFormatException, which is logged
                // and leaves temporary forms off.
                try {
                    long firstRomVersionInt = Integer.parseInt(firstDigits);
                    try {
                        isTemporaryFormSupported = firstRomVersionInt >= Integer.parseInt(secondDigits);
                    } catch (NumberFormatException exception) {
                        AbilityLogger.e("Utils", "secondRomVersionInt NumberFormatException");
                    }
                } catch (NumberFormatException exception) {
                    AbilityLogger.e("Utils", "firstRomVersionInt NumberFormatException");
                }
            }
        } else {
            AbilityLogger.e("Utils", "firstRomVersion is null or empty or secondRomVersion is null or empty");
        }
        if (!isTemporaryFormSupported) {
            AbilityLogger.i("AbilityFormPresenter", "rom version < 102.0.0.110, do not use temporary form");
        }
        intent.putExtra("ohos.extra.param.key.form_temporary", isTemporaryFormSupported);

        Bundle bundle = new Bundle();
        String formIntentInfo = curFaDetails.getFormIntentInfo();
        boolean isBlurSupported = true;
        // Background blur stays on unless formIntentInfo contains a nested callerInfo JSON whose
        // packageName equals one fixed caller; malformed JSON leaves blur on.
        if (!TextUtils.isEmpty(formIntentInfo)) {
            try {
                String callerInfoJson = new JSONObject(formIntentInfo).optString("callerInfo");
                if (!TextUtils.isEmpty(callerInfoJson) && TextUtils.equals(new JSONObject(callerInfoJson)
                        .optString("packageName"), "com.huawei.vassistantcar")) {
                    AbilityLogger.i("AbilityFormPresenter", "fa_card_background_blur_support false");
                    isBlurSupported = false;
                }
            } catch (JSONException exception) {
                AbilityLogger.e("AbilityFormPresenter", "checkCallerFrom append json parse error");
            }
        }
        bundle.putBoolean("fa_card_background_blur_support", isBlurSupported);
        if (isSpecialCustomization) {
            bundle.putBoolean("fa_card_banner_notification_support", false);
        }
        HashMap formIntentMap = null;
        if (!TextUtils.isEmpty(curFaDetails.getFormIntentInfo())) {
            try {
                formIntentMap = new Gson().fromJson(curFaDetails.getFormIntentInfo(), HashMap.class);
            } catch (JsonSyntaxException exception) {
                AbilityLogger.e("AbilityFormPresenter", "putFormInfo parse FormIntentInfo error");
            }
        }
        // The parsed map goes into the bundle twice: re-serialized whole under "formIntentInfo",
        // and flattened with each non-null value stored as its toString().
        if (formIntentMap != null) {
            AbilityLogger.debug("AbilityFormPresenter",
                    "formIntentInfo for FA:" + curFaDetails.getBundleName() + ", content: " + formIntentMap);
            bundle.putString("formIntentInfo", new Gson().toJson(formIntentMap));
            for (Map.Entry<String, Object> entry : ((Set<Map.Entry<String, Object>>) formIntentMap.entrySet())) {
                if (entry.getValue() != null) {
                    bundle.putString(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        intent.putExtra("ohos.extra.param.key.form_customize", bundle);
        return Optional.of(intent);
    }

    /**
     * 显示转圈动画.
     *
     * @param visible true为显示，false为隐藏
     */
    public final void showLoading(boolean visible) {
        // Showing puts the logo bitmap in place and starts the spinner, then loads the logo URL at
        // full size into LogoImageTarget. This branch reads faDetails without a null check. Hiding
        // restores snapshotBitmap, which clears the image when no snapshot was ever loaded.
        if (visible) {
            snapshotImage.setImageBitmap(logoBitmap);
            animCard.setVisibility(VISIBLE);
            Glide.with(context).asBitmap().load(faDetails.getLogoUrl())
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new LogoImageTarget(this));
        } else {
            snapshotImage.setImageBitmap(snapshotBitmap);
            animCard.setVisibility(GONE);
        }
    }

    @Override
    public String toString() {
        // Serializes faDetails as JSON when present; otherwise falls back to View's default
        // string.
        if (faDetails != null) {
            Gson gson = new Gson();
            return gson.toJson(faDetails);
        } else {
            return super.toString();
        }
    }
}
