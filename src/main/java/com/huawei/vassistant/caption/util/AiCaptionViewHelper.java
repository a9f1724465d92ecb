/*
 * Static helpers for the caption floating window. They build the overlay's layout params and
 * background, turn error keys into localized messages, push system and streaming sentences into a
 * ShowTextAdapter, and drive the reply input box through paste handling and a random quick-reply
 * hint. isLastLine reports whether a RecyclerView is scrolled to its final item. No state is kept
 * here: each call reads the app context, settings or window objects passed in. handleRepetition
 * relies on updateChangeText to append its padding sentence.
 */
package com.huawei.vassistant.caption.util;

import android.content.ClipboardManager;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.CaptionStatusObserver;
import com.huawei.vassistant.caption.R;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.ui.bean.DialogSentence;
import com.huawei.vassistant.caption.ui.bean.ItemReplyBean;
import com.huawei.vassistant.caption.ui.view.adapter.ShowTextAdapter;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.service.api.emui.DisplaySideMode;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 字幕界面UI辅助类
 * 判断是否符合条件
 * 相关属性应用
 */
public class AiCaptionViewHelper {
    private static final String TAG = "AiCaptionViewHelper";
    /**
     * These keys are compared as exact strings by the switch in getErrorText; any other value gets
     * the network-dependent default message.
     */
    private static final String RATE_LIMIT_ERROR = "Exceed rate limit. Please try again late";
    private static final String RETRY = "retryFail";
    private static final String MEDIA_STOP = "mediaStop";
    private static final String CALLING_MODE = "callingModeSwitchOff";
    private static final String TRANSLATION_CLOSED = "hiaiSwitchOff";
    private static final String EXIT_MUTI_WINDOW_MODE = "enterMutiWindowMode";
    /**
     * Upper bound on the padding entities handleRepetition appends, so a large drop in text length
     * cannot build an unbounded string.
     */
    private static final int MAX_REPET_SIZE = 1000;

    /**
     * 判断背景色
     *
     * @param layout      悬浮窗View
     */
    public static void setWindowBackground(FrameLayout layout) {
        // A null layout is ignored, and below SDK 31 the existing background is left unchanged.
        if (layout == null) {
            return;
        }
        // The opaque background is used only from Android S, because a window alpha is then applied
        // to the whole window in getFloatWindowLayoutParams.
        if (PropertyUtil.isSdkAtLeast31()) {
            layout.setBackgroundResource(R.drawable.select_float_window_bg_no_alpha);
        }
    }

    /**
     * 添加系统推送消息
     * @param msgText 消息文本
     * @param adapter 适配器
     */
    public static void addSystemMessage(String msgText, ShowTextAdapter adapter) {
        // Empty text or a null adapter adds nothing and triggers no refresh.
        if (TextUtils.isEmpty(msgText)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        DialogSentence dialogSentence = new DialogSentence(msgText);
        dialogSentence.setFinalString(true);
        dialogSentence.setSpeaking(true);
        dialogSentence.setType(13);
        dialogSentence.setNeedShowAnimator(true);
        if (CaptionSettingUtil.isInCallingMode()) {
            dialogSentence.setCallModeText(true);
        }
        adapter.addSentence(dialogSentence);
        // Only the last position is refreshed, so this relies on addSentence placing the new
        // sentence at the end of the adapter's list.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * 获取错误文本
     * @param errorType 错误类型
     * @return String 错误文本
     */
    public static String getErrorText(String errorType) {
        String errorText;
        // A switch on a String throws NullPointerException when errorType is null. An unrecognized
        // key such as a timeout code gives no_network_new_xiaoyi when the network is down,
        // otherwise server_exception_need_retry.
        switch (errorType) {
            case RATE_LIMIT_ERROR:
                errorText = AppConfig.getAppContext().getResources().getString(R.string.server_busy);
                break;
            case RETRY:
                errorText = AppConfig.getAppContext().getResources().getString(R.string.server_exception_cancel_retry);
                break;
            case MEDIA_STOP:
                errorText = AppConfig.getAppContext().getResources().getString(R.string.media_projection_stop);
                break;
            case CALLING_MODE:
                errorText = AppConfig.getAppContext().getResources().getString(R.string.ai_calling_content_text);
                break;
            case TRANSLATION_CLOSED:
                errorText = AppConfig.getAppContext().getResources().getString(R.string.translation_engine_not);
                break;
            case EXIT_MUTI_WINDOW_MODE:
                errorText = AppConfig.getAppContext().getResources().getString(R.string.enter_muti_window_mode);
                break;
            default:
                // 其他错误按网络状态区分提示
                errorText = !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())
                    ? AppConfig.getAppContext().getResources().getString(R.string.no_network_new_xiaoyi)
                    : AppConfig.getAppContext().getResources().getString(R.string.server_exception_need_retry);
                break;
        }
        return errorText;
    }

    /**
     * 处理粘贴
     * @param clipboardManager 剪切板
     * @param sendTextEdit 输入框
     * @param paraStart 开始位置
     * @param paraEnd 结束位置
     */
    public static void handlePaste(ClipboardManager clipboardManager, EditText sendTextEdit, int paraStart, int paraEnd) {
        // Only the first clip item is used, and its text must be non-empty. A null
        // clipboardManager is not guarded and would throw here.
        if (clipboardManager.getPrimaryClip() == null || clipboardManager.getPrimaryClip().getItemCount() <= 0
            || TextUtils.isEmpty(clipboardManager.getPrimaryClip().getItemAt(0).getText())) {
            VaLog.error(TAG, "data error");
            return;
        }
        if (sendTextEdit == null) {
            return;
        }
        String content = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
        Editable content1 = sendTextEdit.getEditableText();
        if (content1 != null) {
            // Text "abc" with clip "X": start 3 appends to give "abcX", start 1 and end 2 replace
            // the selection to give "aXc", and start equal to end at 1 inserts to give "aXbc".
            if (paraStart >= content1.length()) {
                content1.append(content);
            } else if (paraStart != paraEnd) {
                content1.replace(paraStart, paraEnd, content);
            } else {
                content1.insert(paraStart, content);
            }
            // The cursor always moves to the end of the whole text, not to the end of the pasted
            // part.
            sendTextEdit.setSelection(sendTextEdit.getText().length());
        }
    }

    /**
     * 获取悬浮窗的layoutParam
     * @return WindowManager.LayoutParams 返回悬浮窗的layoutParam
     */
    public static WindowManager.LayoutParams getFloatWindowLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // While the keyguard is locked the window uses the keyguard dialog type so it can appear
        // over the lock screen. The chosen mode is recorded on the shared CaptionStatusObserver
        // singleton.
        if (KeyguardUtil.checkKeyguardLocked()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
            CaptionStatusObserver.getInstance().setKeyguardWindow(true);
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            CaptionStatusObserver.getInstance().setKeyguardWindow(false);
        }
        layoutParams.setTitle("AiCaption");
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable plus not touch modal means the window takes no key focus, and touches
        // outside its bounds go to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        // Lets the full-screen window always lay out into the display side area.
        emuiService.setDisplaySideMode(layoutParams, DisplaySideMode.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        if (PropertyUtil.isSdkAtLeast31()) {
            // On SDK 31+ transparency comes from this window alpha instead of the layout
            // background.
            layoutParams.alpha = PropertyUtil.getSversionClickAlpha();
            VaLog.info(TAG, "set layoutPara alpha to {}", layoutParams.alpha);
        }
        return layoutParams;
    }

    /**
     * 获取下拉列表的数据
     * @return List<ItemReplyBean> 返回列表数据
     */
    public static List<ItemReplyBean> getReplyItems() {
        // A new list is returned each call, so callers can add or remove entries without changing
        // the list from getQuickReplies.
        List<ItemReplyBean> list = new ArrayList<>();
        List<ItemReplyBean> itemReplyBeans = CaptionSettingUtil.getQuickReplies();
        // With no stored quick replies, the calling_tips array is used with 1-based ids: three
        // tips become ids 1, 2 and 3, all passed false.
        if (itemReplyBeans == null || itemReplyBeans.size() == 0) {
            String[] items = AppConfig.getAppContext().getResources().getStringArray(R.array.calling_tips);
            for (int i = 0; i < items.length; i++) {
                list.add(new ItemReplyBean(i + 1, items[i], false));
            }
            return list;
        } else {
            list.addAll(itemReplyBeans);
            return list;
        }
    }

    /**
     * 判断是否到最后一行
     * @param recyclerView recyclerView
     * @return Boolean 返回结果
     */
    public static boolean isLastLine(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // Only a LinearLayoutManager can report visible positions here; any other manager, or
        // none, gives false.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // A negative position means nothing is visible, such as an empty list.
        if (lastVisiblePosition < 0 || lastVisiblePosition >= layoutManager.getItemCount()) {
            return false;
        }
        View view = layoutManager.findViewByPosition(lastVisiblePosition);
        if (view != null) {
            int viewTop = view.getBottom();
            int parentBottom = recyclerView.getHeight();
            VaLog.debug(TAG, "isLastLine {} {}", viewTop, parentBottom);
            // True only when the last visible row is the adapter's final item and its bottom edge
            // fits inside the RecyclerView. With 10 items, row 9 bottom 800 and height 820 gives
            // true; bottom 840 gives false because the row is cut off.
            return lastVisiblePosition == layoutManager.getItemCount() - 1 && viewTop <= parentBottom;
        }
        return false;
    }

    /**
     * 设置屏幕常亮标识位
     * @param isSteadyOn 是否常亮
     * @param windowView windowView
     * @param windowManager windowManager
     * @param layoutParams layoutParams
     */
    public static void keepScreenLight(boolean isSteadyOn, View windowView, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        VaLog.info(TAG, "keepScreenLight isSteadyOn: {}", isSteadyOn);
        if (layoutParams == null || windowManager == null || windowView == null) {
            return;
        }
        // The caller's layoutParams object is changed in place, so its flags stay updated even if
        // the update below fails.
        if (isSteadyOn) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            // updateViewLayout throws IllegalArgumentException when the view is not attached to
            // this window manager; that case is only logged.
            windowManager.updateViewLayout(windowView, layoutParams);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "keepScreenLight error");
        }
    }

    /**
     * 通话大字幕文本框添加通话文本
     * @param sendTextEdit 输入框
     */
    public static void setRandomHint(EditText sendTextEdit) {
        if (sendTextEdit == null) {
            return;
        }
        // Outside calling mode the hint is cleared; in calling mode a random quick reply becomes
        // the hint.
        if (CaptionSettingUtil.isInCallingMode()) {
            List<ItemReplyBean> list = getReplyItems();
            // With one reply or none the current hint is left as it is.
            if (list.size() <= 1) {
                return;
            }
            SecureRandom secureRandom = new SecureRandom();
            // nextInt returns 0 to size-1, so every entry has an equal chance.
            int index = secureRandom.nextInt(list.size());
            VaLog.debug(TAG, "Random index is:{}", index);
            if (index < list.size()) {
                ItemReplyBean itemReplyBean = list.get(index);
                if (itemReplyBean == null || itemReplyBean.getItemText() == null) {
                    return;
                }
                sendTextEdit.setHint(itemReplyBean.getItemText());
                sendTextEdit.setHintTextColor(ContextCompat.getColor(AppConfig.getAppContext(), R.color.white_color_txt_alpha_40));
            }
        } else {
            sendTextEdit.setHint("");
        }
    }

    /**
     * 处理重复语句的回调
     * @param adapter 适配器
     * @param oldContent 旧内容
     * @param newContent 新内容
     * @param asrResultBean 识别结果内容
     * @return boolean 是否已补齐文本
     */
    public static boolean handleRepetition(ShowTextAdapter adapter, String oldContent, String newContent, CaptionAsrResultBean asrResultBean) {
        // Null content strings are not guarded. Old 10 chars and new 7 chars add 3 copies of the
        // entity string, capped at MAX_REPET_SIZE. Equal or longer new text adds nothing and
        // returns false.
        int oldSize = oldContent.length();
        int newSize = newContent.length();
        if (newSize < oldSize) {
            int repetSize = Integer.min(oldSize - newSize, MAX_REPET_SIZE);
            StringBuilder repeationText = new StringBuilder();
            for (int i = 0; i < repetSize; i++) {
                repeationText.append("&#12288;");
            }
            // Padding is sent as a non-final sentence, so the streaming result is still treated as
            // in progress.
            updateChangeText(adapter, repeationText.toString(), false, asrResultBean);
            return true;
        }
        return false;
    }

    /**
     * Appends a type-12 sentence carrying the ASR result and refreshes the last two positions so
     * the previous item also rebinds. After the add, a count of 5 refreshes positions 4 and 3; a
     * count of 1 refreshes only 0. A null adapter is not guarded.
     */
    public static void updateChangeText(ShowTextAdapter adapter, String changeText, boolean isFinal, CaptionAsrResultBean asrResultBean) {
        DialogSentence dialogSentence = new DialogSentence(changeText);
        dialogSentence.setFinalString(isFinal);
        dialogSentence.setType(12);
        dialogSentence.setCaptionAsrResultBean(asrResultBean);
        adapter.addSentence(dialogSentence);
        int itemCount = adapter.getItemCount();
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
        if (itemCount - 2 >= 0) {
            adapter.notifyItemChanged(itemCount - 2);
        }
    }
}
