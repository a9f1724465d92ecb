/*
 * Helpers for the translation screens. They map audio volume to a 0 to 100 level and turn PCM
 * bytes into samples and their spread. They build the init intent and fetch strings in the origin
 * or destination language. They convert between history beans and TranslationInfo, and adjust
 * insets, grid width and accessibility actions of views. Language choices come from
 * TranslationLanguage and TranslationPrefs, so strings and history conversions follow the
 * currently saved pair. All members are static and the constructor is private.
 */
package com.huawei.vassistant.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Optional;

/**
 * 翻译工具类
 *
 */
public class TranslationUtils {
    /**
     * 音量换算基准值
     */
    private static final float VOLUME_FLOAT = 5000;
    /**
     * 低于该音量等级视为0
     */
    private static final int VOLUME_MIN = 5;
    /**
     * 音量等级上限
     */
    private static final int VOLUME_MAX = 100;

    private static final int VOLUME_INT = 100;
    /**
     * 超时时间
     */
    public static final int TIME_OUT = 20000;
    /**
     * 交换语言
     */
    public static final int UPDATE_TRANSLATION_EXCHANGE_LANG = 0;
    /**
     * 切换语言
     */
    public static final int UPDATE_TRANSLATION_CHANGE_LANG = 1;

    /**
     * 主页面
     */
    public static final int MAIN_PAGE = 0;

    /**
     * 同声传译模式
     */
    public static final int SIMULTANEOUS_MODE = 2;

    /**
     * 面对面模式
     */
    public static final int FACE_TO_FACE_PAGE = 1;

    /**
     * Marks a missing language index; TranslationPrefs uses it as the default when reading the
     * multi-mode keys.
     */
    public static final int INVALID = -1;
    /**
     * 通过物理按键退出
     */
    public static final String EXIT_TYPE_PHYSICAL_BUTTON = "4";
    /**
     * 从UI点击进入同声传译
     */
    public static final String START_TYPE_UI_CLICK = "2";

    /**
     * 历史记录
     */
    public static final String TRANSLATION_BEAN = "TransHistoryBean";

    public static final String TRANSLATION_INFO = "TransInfo";

    private static final String TAG = "TranslationUtils";

    /**
     * 不能被初始化
     */
    private TranslationUtils() {
    }

    /**
     * 获取布局参数
     *
     * @param view 控件
     * @return RelativeLayout的布局参数
     */
    public static Optional<RelativeLayout.LayoutParams> getViewLayoutParams(View view) {
        if (view == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Empty both for a null view and for any parent layout type other than RelativeLayout.
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            return Optional.of(layoutParams);
        } else {
            return Optional.empty();
        }
    }

    /**
     * 获取音量
     *
     * @param volume 音量
     * @return 与UI相关的音量
     */
    public static int getVolumeLevel(float volume) {
        // The cast truncates toward zero: 2600 gives 52, and 6000 gives 120, which is capped at
        // 100. 200 gives 4, which is below VOLUME_MIN and returns 0, as any negative volume does.
        int level = (int) (volume / VOLUME_FLOAT * VOLUME_MAX);
        if (level > VOLUME_MAX) {
            return VOLUME_MAX;
        }

        if (level < VOLUME_MIN) {
            return 0;
        }

        return level;
    }

    /**
     * volume calculate
     *
     * @param buffer       buffer
     * @param bytesPerElem bytesPerElem
     * @return short[] format array
     */
    public static short[] byteToShort(byte[] buffer, int bytesPerElem) {
        // One sample per bytesPerElem bytes, e.g. 6 bytes at 2 per element give 3 shorts.
        short[] shorts = new short[buffer.length / bytesPerElem];
        ByteBuffer bb = ByteBuffer.allocate(buffer.length);
        // Samples are read low byte first: bytes 0x34, 0x12 give 0x1234.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(buffer);

        int i = 0;
        for (int j = 0; i < buffer.length; j++) {
            // getShort(i) reads at the absolute offset i, so the buffer position left by put does
            // not matter; each read takes two bytes, only the first two of each element when
            // bytesPerElem is larger.
            shorts[j] = bb.getShort(i);
            i += bytesPerElem;
        }
        return shorts;
    }

    /**
     * mean square deviation
     *
     * @param source source
     * @param length length
     * @return standard deviation
     */
    public static float calcVariance(short[] source, int length) {
        // Computes the population standard deviation of the first length samples, not the
        // variance. For [1, 3] the mean is 2, the squared deviations sum to 2, dividing by 2 gives
        // 1, and the root is 1. A length of 0 yields NaN from 0/0, and length must not exceed
        // source.length.
        float meanVar = 0.0f;
        float stdVar = 0.0f;

        for (int i = 0; i < length; i++) {
            meanVar += source[i];
        }
        meanVar = meanVar / length;

        for (int i = 0; i < length; i++) {
            stdVar += (source[i] - meanVar) * (source[i] - meanVar);
        }
        stdVar = (float) Math.sqrt(stdVar / length);
        return stdVar;
    }

    /**
     * 构造翻译初始化参数
     *
     * @return Intent
     */
    public static Intent generateInitIntent() {
        // The privacy setting and the device and user ids are queried on each call, so a changed
        // experience-plan setting shows up in the next intent.
        Intent intent = new Intent();
        // 初始化配置参数
        intent.putExtra("region", 0);
        intent.putExtra("auth_ak", AuthUtils.authKeyThree);
        intent.putExtra("auth_sk", AuthUtils.authKeyFour);
        intent.putExtra("deviceId", IaUtils.getUdid());
        intent.putExtra("appId", IaUtils.getUserUuid());
        intent.putExtra("isExperiencePlan", PrivacyHelper.isUserExperiencePlanOn());
        return intent;
    }

    private static String getTopLanguageString(Context context, int resID) {
        // The top half of the face-to-face screen uses the destination language, and the bottom
        // half uses the origin language.
        String desLanguage = TranslationLanguage.getDestLocale().getLanguage();
        return getStringByLocale(context, resID, desLanguage);
    }

    private static String getBottomLanguageString(Context context, int resID) {
        String originLanguage = TranslationLanguage.getOriginLocale().getLanguage();
        return getStringByLocale(context, resID, originLanguage);
    }

    /**
     * 按指定语言获取resId对应的字符串
     *
     * @param context context
     * @param resID resID
     * @param language language
     * @return translated string from resID
     */
    public static String getStringByLocale(Context context, int resID, String language) {
        if (context == null) {
            // With no context the app context is used, and the string comes in its current locale
            // rather than the requested language.
            VaLog.info(TAG, "getStringByLocale current context is null , return default");
            return AppConfig.getAppContext().getString(resID);
        }
        // A copy is changed so the passed context's own configuration stays as it was; the string
        // is read from a new configuration context built for the chosen language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(CommonCountryUtil.getVoiceLocale(language));
        context = context.createConfigurationContext(configuration);
        return context.getResources().getString(resID);
    }

    /**
     * 面对面界面按上侧或下侧语言获取字符串
     *
     * @param selectTop 是否选择上侧语言
     * @param resID resID
     * @param context context
     * @return 新的Locale配置翻译后字符串
     */
    public static String getFaceToFaceString(boolean selectTop, Context context, int resID) {
        if (selectTop) {
            return TranslationUtils.getTopLanguageString(context, resID);
        } else {
            return TranslationUtils.getBottomLanguageString(context, resID);
        }
    }

    // 按源语言获取字符串
    public static String getOriLanguageString(Context context, int resID) {
        // Gives the same result as getBottomLanguageString, since getOriginLocale delegates to
        // getOriginLocalePref.
        final Locale originLocale = TranslationLanguage.getOriginLocalePref();
        return getStringByLocale(context, resID, originLocale.getLanguage());
    }

    /**
     * 横屏时移除内容区的底部margin
     *
     * @param activity 当前activity
     */
    public static void removeMarginBelowTenOne(Activity activity) {
        // The listener is installed only on older EMUI SDKs with the phone layout; otherwise the
        // window's insets are left untouched.
        if (RomVersionUtil.isEmuiSdkBelow21() && IaUtils.isPhoneScreenLayout()) {
            View view = Optional.ofNullable(activity).map(Activity::getWindow)
                .map(Window::getDecorView).orElse(null);
            if (view == null) {
                return;
            }
            // Setting a listener replaces the decor view's own inset handling, which is why the
            // fullscreen branch calls onApplyWindowInsets explicitly.
            view.setOnApplyWindowInsetsListener((v, insets) -> {
                // In landscape the first child's bottom margin is cleared, and the insets are
                // returned without the cutout fit below.
                if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    if (view instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) view;
                        View content = frameLayout.getChildAt(0);
                        if (content == null) {
                            return insets;
                        }
                        ViewGroup.LayoutParams params = content.getLayoutParams();
                        if (params instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginParams =
                                (ViewGroup.MarginLayoutParams) params;
                            marginParams.bottomMargin = 0;
                            content.setLayoutParams(marginParams);
                        }
                    }
                    return insets;
                } else if ((view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                        == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    // With layout-fullscreen set, the decor view applies the insets itself before
                    // the cutout fit.
                    view.onApplyWindowInsets(insets);
                }
                // Runs in every non-landscape case, whether or not the fullscreen flag is set.
                ActivityUtil.applyCutoutAndRingFit(insets);
                return insets;
            });
        }
    }

    /**
     * 将翻译信息转换为历史记录bean
     *
     * @param translationInfo translationInfo
     * @return TranslationHistoryBean
     */
    public static TranslationHistoryBean getTransHistoryBean(TranslationInfo translationInfo) {
        TranslationHistoryBean transHistoryBean = new TranslationHistoryBean();

        // A null info gives a bean with both indices at -1, the INVALID value, and no texts.
        if (translationInfo == null) {
            transHistoryBean.setOriDex(-1);
            transHistoryBean.setDesDex(-1);
        } else {
            transHistoryBean.setOriDex(translationInfo.getOriLanguage());
            transHistoryBean.setDesDex(translationInfo.getDesLanguage());
            transHistoryBean.setOriText(translationInfo.getOriTxt());
            transHistoryBean.setDesText(translationInfo.getDesTxt());
        }
        return transHistoryBean;
    }

    /**
     * 按钮无障碍设置：移除单击操作，改为长按并设置朗读描述
     *
     * @param view view
     */
    public static void setAccessibilityForButton(HwButton view) {
        ViewCompat.setAccessibilityDelegate(
                view,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Click is removed and a long-click action labeled with the idle
                        // voice-ball description is added, so screen readers offer a long press
                        // only.
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                        info.addAction(
                                new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                                        AppConfig.getAppContext()
                                                .getString(R.string.talkback_voiceball_idle_description)));
                        info.setLongClickable(true);
                    }
                });
    }

    /**
     * 历史记录展示页bean转换为翻译问题展示页translationInfo展示翻译结果
     *
     * @param historyBean historyBean
     * @return translationInfo
     */
    public static TranslationInfo getTranslationInfo(TranslationHistoryBean historyBean) {
        // The pair goes through createModel first, and the model's indices, not the bean's raw
        // ones, go into the result.
        TranslationModel mode =
                TranslationLanguage.createModel(historyBean.getOriDex(), historyBean.getDesDex());
        // Side effect: opening a history entry makes its pair the remembered multi-mode pair.
        TranslationPrefs.saveModel(mode);
        TranslationInfo translationInfo = new TranslationInfo();
        translationInfo.setOriTxt(historyBean.getOriText());
        translationInfo.setDesTxt(historyBean.getDesText());
        translationInfo.setOriLanguage(mode.oriIndex);
        translationInfo.setDesLanguage(mode.desIndex);
        return translationInfo;
    }
    /**
     * 文本控件无障碍设置：移除单击和长按操作
     *
     * @param textView textView
     */
    public static void setAccessibilityForTextView(TextView textView) {
        ViewCompat.setAccessibilityDelegate(
                textView,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Both click and long click are removed, so screen readers treat the text
                        // as non-actionable content.
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                        info.setClickable(false);
                        info.setLongClickable(false);
                    }
                });
    }

    /**
     * 前台显示翻译界面
     *
     * @param context context
     * @param translationInfo translationInfo
     */
    public static void showTranslationOnMain(Context context, TranslationHistoryBean translationInfo) {
        Intent intent = new Intent(context, TranslationActivity.class);
        intent.putExtra(TRANSLATION_BEAN, translationInfo);
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP closes activities
        // above an existing TranslationActivity in that task so that it receives the new intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AmsUtil.startActivitySafely(context, intent);
    }

    /**
     * 卡片适配栅格布局
     *
     * @param view view
     */
    public static void adapterCardColumnLayout(View view) {
        // Non-foldable phones using the phone layout keep their width; every other device gets the
        // three-column width.
        if (IaUtils.isPhoneScreenLayout() && !PhoneScreenUtil.isFoldableDevice()) {
            return;
        }

        HwColumnSystemHelper.setColumnWidth3(view);
    }

    /**
     * Translation speech needs the HiAi switch: while it is off the user is to be told, not spoken to.
     */
    public static boolean isNeedPromptHiAiSwitchOff() {
        return !IaUtils.isHiAiSwitchOn();
    }
}
