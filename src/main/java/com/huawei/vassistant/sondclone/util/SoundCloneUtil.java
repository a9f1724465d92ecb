/*
 * Static helpers for custom tones: they save and read per-task recording data, build intents for
 * the record, share and delete flows, and report user actions. saveSoundData stores the data as
 * JSON under the task id. getStoryItemBean reads it back for getTotalCount, getTotalEnhanceCount
 * and startRecordSound. handlePopupMenuClick sends a menu title to the enhance, delete or share
 * path, and each path reports its own action code through reportMotion. The delete path shows a
 * confirm dialog, after which deleteTone caches the model id and person and posts a delete
 * message.
 */
package com.huawei.vassistant.sondclone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.tts.voiceclone.bean.AvatarInfo;
import com.huawei.tts.voiceclone.bean.ModelInfo;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.sondclone.R;
import com.huawei.vassistant.sondclone.constants.SoundCloneLogicConstants;
import com.huawei.vassistant.sondclone.report.CustomSoundReportUtil;
import com.huawei.vassistant.sondclone.ui.FinishRecordSoundPreferenceActivity;
import com.huawei.vassistant.sondclone.ui.StartRecordSoundActivity;
import com.huawei.vassistant.sondclone.ui.bean.StoryItemBean;

import java.io.File;

/**
 * 声音定制相关工具类
 */
public class SoundCloneUtil {

    private static final String TAG = "SoundCloneUtil";

    /**
     * deleteTone stores the model id and the person value in MemoryCache under these two keys
     * before posting the delete message.
     */
    private static final String KEY_WILL_DELETE_TONE = "Key_Will_Delete_Tone";

    private static final String KEY_DELETE_MY_SOUND_COLOR = "KEY_DELETE_MY_SOUND_COLOR";

    /**
     * Key of the boolean flag that markInviteFriendTipShown sets and isInviteFriendTipShown reads,
     * defaulting to false.
     */
    private static final String INVITE_FRIEND_TIP = "invite_friend_tip";

    private static final String PARAM_KEY_AGENT_ID = "agentId";

    private static final String PARAM_KEY_AGENT_MODEL = "model";

    /**
     * The result of StartRecordSoundActivity comes back to the found activity with this code.
     */
    private static final int REQUEST_CODE = 2;

    /**
     * Indexes into the custom_tone_popup_menu string array: 0 is delete, 1 is share and 2 is
     * enhance mode.
     */
    private static final int TONE_INDEX_ZERO = 0;

    private static final int TONE_INDEX_ONE = 1;

    private static final int TONE_INDEX_TWO = 2;

    /**
     * Action codes for reportMotion, which maps each one to its own "motion" string.
     */
    private static final int INTO_ENHANCE_MODE = 1;

    private static final int CLICK_MENU_SHARE = 2;

    private static final int DELETE_CUSTOM_TONE = 3;

    private static final int SHARE_SUCCESS = 4;

    private static final int CLICK_MY_SOUND_MENU = 5;

    /**
     * 删除录音文件
     *
     * @param taskId 任务id
     */
    public static void deleteSoundFiles(String taskId) {
        // The directory name is the plain string concatenation of PCM_DIR_PATH and the task id.
        FileUtil.deleteChild(new File(SoundCloneLogicConstants.PCM_DIR_PATH + taskId), null);
    }

    /**
     * 删除音色
     *
     * @param agentTtsSoundInfo 音色信息
     */
    public static void deleteTone(AgentTtsSoundInfo agentTtsSoundInfo) {
        // Both values are in the cache before the message is posted. The deletion itself is only
        // requested here.
        MemoryCache.put(KEY_WILL_DELETE_TONE, agentTtsSoundInfo.getModelId());
        MemoryCache.put(KEY_DELETE_MY_SOUND_COLOR, agentTtsSoundInfo.getPerson());
        Intent intent = new Intent();
        intent.putExtra("model_id", agentTtsSoundInfo.getModelId());
        VaMessageBus.send(PhoneUnitName.SOUND_CLONE,
            new VaMessage(SoundCloneEvent.MODEL_DELETE, intent));
        reportMotion(DELETE_CUSTOM_TONE, agentTtsSoundInfo);
    }

    /**
     * 查询用户是否看过邀请好友提示
     *
     * @return 是否看过提示
     */
    public static boolean isInviteFriendTipShown() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean(INVITE_FRIEND_TIP, false);
    }

    /**
     * 转换为model info
     *
     * @param agentTtsSoundInfo agent info
     * @return model info
     */
    public static ModelInfo toModelInfo(AgentTtsSoundInfo agentTtsSoundInfo) {
        // A null input yields an empty ModelInfo rather than null, so the share path always has an
        // object to serialize.
        if (agentTtsSoundInfo == null) {
            VaLog.error(TAG, "getModelInfoByAgentSoundInfo agentSoundInfo is null");
            return new ModelInfo();
        }
        ModelInfo modelInfo = new ModelInfo();
        modelInfo.setModelId(agentTtsSoundInfo.getModelId());
        modelInfo.setModelName(agentTtsSoundInfo.getDisplayName());
        modelInfo.setTaskState(agentTtsSoundInfo.getTaskState());
        modelInfo.setTaskId(agentTtsSoundInfo.getTaskId());
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.setAvatarUrl(agentTtsSoundInfo.getAvatar());
        avatarInfo.setAvatarId(String.valueOf(agentTtsSoundInfo.getPerson()));
        modelInfo.setAvatarInfo(avatarInfo);
        return modelInfo;
    }

    /**
     * 获取声音定制的每轮录制的文案实体
     *
     * @param taskId taskId
     * @return bean
     */
    public static StoryItemBean getStoryItemBean(String taskId) {
        StoryItemBean storyItemBean;
        // Returns an empty bean for a null id. Otherwise it returns whatever GsonUtils.fromJson
        // gives for the stored string, and the callers below check that for null.
        if (taskId == null) {
            VaLog.error(TAG, "getSoundData taskId is null");
            return new StoryItemBean();
        }
        String storyItem = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString(taskId);
        storyItemBean = GsonUtils.fromJson(storyItem, StoryItemBean.class);
        return storyItemBean;
    }

    /**
     * 获取当次录制音频文件总数量
     *
     * @param taskId 任务id
     * @return 文件总数量
     */
    public static int getTotalCount(String taskId) {
        if (taskId == null) {
            VaLog.error(TAG, "getTotalCount taskId is null");
            return 0;
        }
        StoryItemBean storyItemBean = getStoryItemBean(taskId);
        // Returns 0 for a null bean or a null sentence list; a bean with 20 sentences returns 20.
        if (storyItemBean != null && storyItemBean.getSentences() != null) {
            VaLog.info(TAG, "getTotalCount count {}", storyItemBean.getSentences().size());
            return storyItemBean.getSentences().size();
        }
        VaLog.error(TAG, "getTotalCount storyItemBean is null");
        return 0;
    }

    /**
     * 获取增强模式总数量
     *
     * @param taskId 任务id
     * @return 增强模式总数量
     */
    public static int getTotalEnhanceCount(String taskId) {
        if (taskId == null) {
            VaLog.error(TAG, "getTotalEnhanceCount taskId is null");
            return 0;
        }
        StoryItemBean storyItemBean = getStoryItemBean(taskId);
        // Same as getTotalCount, but counts the corpus list instead of the sentences.
        if (storyItemBean != null && storyItemBean.getCorpus() != null) {
            VaLog.info(TAG, "getTotalEnhanceCount count {}", storyItemBean.getCorpus().size());
            return storyItemBean.getCorpus().size();
        }
        VaLog.error(TAG, "getTotalEnhanceCount storyItemBean is null");
        return 0;
    }

    /**
     * 点击菜单action
     *
     * @param agentTtsSoundInfo agent info to action
     * @param title             title
     * @param context           context to start activity
     * @param agentId           agentId
     * @param from              from
     */
    public static void handlePopupMenuClick(AgentTtsSoundInfo agentTtsSoundInfo, String title,
        Context context, String agentId, String from) {
        // Every click is reported as motion "3" before the title is matched.
        reportMotion(CLICK_MY_SOUND_MENU, agentTtsSoundInfo);
        // Titles are compared to the localized menu array on each click, so the menu must be built
        // from this array in the same order. A title matching none of the three entries does
        // nothing beyond the first report.
        if (TextUtils.equals(title,
            AppConfig.getAppContext().getResources().getStringArray(R.array.custom_tone_popup_menu)[TONE_INDEX_TWO])) {
            // 点击增强模式
            ReportUtils.reportCustom(66135, "type", "3");
            ReportUtils.reportCustom(66136, "type", "3");
            // The start time is marked before the recording activity is launched.
            CustomSoundReportUtil.markStartTime();
            startRecordSound(agentTtsSoundInfo, context, agentId, from);
            reportMotion(INTO_ENHANCE_MODE, agentTtsSoundInfo);
            return;
        }
        if (TextUtils.equals(title,
            AppConfig.getAppContext().getResources().getStringArray(R.array.custom_tone_popup_menu)[TONE_INDEX_ZERO])) {
            // 点击删除
            showDeleteDialog(agentTtsSoundInfo, context);
            return;
        }
        if (TextUtils.equals(title,
            AppConfig.getAppContext().getResources().getStringArray(R.array.custom_tone_popup_menu)[TONE_INDEX_ONE])) {
            // 点击分享
            Intent intent = new Intent();
            // The share screen is started from the app context and gets the model as ModelInfo
            // JSON under "model"; motion "5" is reported after the start.
            intent.setClass(AppConfig.getAppContext(), FinishRecordSoundPreferenceActivity.class);
            intent.putExtra(PARAM_KEY_AGENT_ID, agentId);
            intent.putExtra("from", from);
            intent.putExtra(PARAM_KEY_AGENT_MODEL, GsonUtils.toJson(toModelInfo(agentTtsSoundInfo)));
            ActivityUtil.startActivityWithAnimation(AppConfig.getAppContext(), intent);
            reportMotion(CLICK_MENU_SHARE, agentTtsSoundInfo);
        }
    }

    public static void onDeleteConfirmed(AgentTtsSoundInfo agentTtsSoundInfo,
        DialogInterface dialog, int which) {
        deleteTone(agentTtsSoundInfo);
    }

    public static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds the dialog on the given context, which must be able to show a window, such as an
     * activity. Delete calls onDeleteConfirmed and cancel calls onDeleteCancelled.
     */
    public static void showDeleteDialog(AgentTtsSoundInfo agentTtsSoundInfo, Context context) {
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setMessage(R.string.delete_custom_tone_msg);
        builder.setTitle(R.string.delete_custom_tone_title);
        // 确认按钮
        builder.setPositiveButton(R.string.skill_delete,
            (dialog, which) -> onDeleteConfirmed(agentTtsSoundInfo, dialog, which));
        // 取消按钮
        builder.setNegativeButton(R.string.alert_dialog_cancel,
            (dialog, which) -> onDeleteCancelled(dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void startActivityForResultSafely(Intent intent, Activity activity) {
        ActivityUtil.startActivityForResultWithAnimation(activity, intent, REQUEST_CODE);
    }

    /**
     * Opens StartRecordSoundActivity in enhanced mode with the task, name, finished count, agent
     * id and source. It also passes the stored story index as "style" and a computed
     * "finish_index".
     */
    public static void startRecordSound(AgentTtsSoundInfo agentTtsSoundInfo, Context context,
        String agentId, String from) {
        Intent intent = new Intent(context, StartRecordSoundActivity.class);
        intent.putExtra("is_enhanced", true);
        intent.putExtra("taskId", agentTtsSoundInfo.getTaskId());
        intent.putExtra("name", agentTtsSoundInfo.getModelName());
        intent.putExtra("finish_count", agentTtsSoundInfo.getFinishedCount());
        intent.putExtra(PARAM_KEY_AGENT_ID, agentId);
        intent.putExtra("from", from);
        // finish_index is the finished count minus the number of normal sentences: 25 finished
        // with 20 sentences gives 5. With no stored story data the subtraction is by 0, so it
        // equals the finished count.
        int finishIndex = agentTtsSoundInfo.getFinishedCount() - getTotalCount(agentTtsSoundInfo.getTaskId());
        StoryItemBean storyItemBean = getStoryItemBean(agentTtsSoundInfo.getTaskId());
        // "style" is left out when no bean is stored, so the receiving activity sees no such
        // extra.
        if (storyItemBean != null) {
            intent.putExtra("style", String.valueOf(storyItemBean.getIndex()));
        }
        intent.putExtra("finish_index", finishIndex);
        // Nothing starts if no activity can be found from the context.
        ActivityUtil.findActivity(context).ifPresent(
            activity -> startActivityForResultSafely(intent, activity));
    }

    /**
     * 上报用户行为
     *
     * @param motionType       类型
     * @param agentTtsSoundInfo agent信息
     */
    public static void reportMotion(int motionType, AgentTtsSoundInfo agentTtsSoundInfo) {
        Intent intent = new Intent();
        int isEnhanced = agentTtsSoundInfo.getIsEnhanced();
        int modelType = agentTtsSoundInfo.getModelType();
        intent.putExtra("taskid", agentTtsSoundInfo.getTaskId());
        // An isEnhanced of 0 gives reinforcement "2" and any other value gives "1". A modelType of
        // 0 gives type "1" and any other value gives "2".
        if (isEnhanced == 0) {
            intent.putExtra("reinforcement", "2");
        } else {
            intent.putExtra("reinforcement", "1");
        }
        if (modelType == 0) {
            intent.putExtra("type", "1");
        } else {
            intent.putExtra("type", "2");
        }
        // An unknown action code adds no "motion" extra, but the report is still sent.
        switch (motionType) {
            case CLICK_MY_SOUND_MENU:
                intent.putExtra("motion", "3");
                break;
            case CLICK_MENU_SHARE:
                intent.putExtra("motion", "5");
                break;
            case INTO_ENHANCE_MODE:
                intent.putExtra("motion", "4");
                break;
            case SHARE_SUCCESS:
                intent.putExtra("motion", "1");
                break;
            case DELETE_CUSTOM_TONE:
                intent.putExtra("motion", "6");
                break;
            default:
                break;
        }
        CustomSoundReportUtil.reportReinforcement(intent);
    }

    /**
     * 请求推送token
     */
    public static String requestPushToken() {
        Context context = AppConfig.getAppContext();
        // Reads the app id from the config under "client/app_id" and asks HmsInstanceId for a
        // token with the scope "HCM".
        String pushAppId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
        String pushToken;
        try {
            pushToken = HmsInstanceId.getInstance(context).getToken(pushAppId, "HCM");
        } catch (ApiException e) {
            VaLog.error(TAG, "requestPushToken error");
            // On ApiException this returns a single space, which is non-empty. Other exception
            // types are not caught here.
            return " ";
        }
        return pushToken;
    }

    /**
     * 标记用户看过邀请好友提示
     */
    public static void markInviteFriendTipShown() {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .set(INVITE_FRIEND_TIP, true);
    }

    /**
     * 保存声音数据
     *
     * @param taskId         任务id
     * @param storyItemBean story实体
     */
    public static void saveSoundData(String taskId, StoryItemBean storyItemBean) {
        // The bean is stored as JSON with the task id itself as the key, the same key
        // getStoryItemBean reads. A null id skips the write.
        if (taskId != null) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV
                    .set(taskId, GsonUtils.toJson(storyItemBean));
            VaLog.info(TAG, "saveSoundData success");
        } else {
            VaLog.error(TAG, "saveSoundData taskId is null");
        }
    }
}
