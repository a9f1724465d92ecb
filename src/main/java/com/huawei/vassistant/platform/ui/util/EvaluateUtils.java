/*
 * Static state and helpers that decide when a satisfaction evaluation card may appear and where it
 * sits in the visible card list. shouldShowEvaluation is given each card with its message header.
 * It reopens the show flag when the session id or dialog type changes, records the user's
 * utterance, joins the robot replies and snapshots the latest other card as JSON.
 * buildEvaluateCardPayload packs those three strings into an EvaluateCard. insertEntry and
 * isEvaluationAfterUser keep the list to a single evaluation card and drop it when the user
 * speaks. All of this state lives in static fields shared by every caller.
 */
package com.huawei.vassistant.platform.ui.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

public class EvaluateUtils {
    private static final String TAG = "EvaluateUtils";
    public static String replyContent;
    public static String asrContent;
    public static String cardContent;

    /**
     * Holds header.getDialogType(); together with lastSessionId it detects the start of a new
     * turn.
     */
    public static int lastInteractionId;
    public static String lastSessionId;
    /**
     * Set to true on each new session or dialog type. After a card passes the checks it becomes
     * that card's own showEvaluation flag, so further cards in the same pair are offered only if
     * they ask for it.
     */
    public static boolean canShowEvaluation;

    private static final String EVALUATE_CARD = "EvaluateCard";

    /**
     * 构造评估卡片数据
     *
     * @return DisplayCardPayload
     */
    public static DisplayCardPayload buildEvaluateCardPayload() {
        // 创建卡片
        DisplayCardPayload payload = DisplayCardBuilder.builder().setTemplateName(EVALUATE_CARD).build();

        // 设置卡片数据
        payload.getCard().getTemplateData().setKeyValue("asrContent", asrContent);
        // Values may be null after recordUserCard cleared them and before a reply or card arrived.
        payload.getCard().getTemplateData().setKeyValue("replyContent", replyContent);
        payload.getCard().getTemplateData().setKeyValue("cardContent", cardContent);
        return payload;
    }

    /**
     * 记录上文用户发言
     *
     * @param card 用户发言
     */
    public static void recordUserCard(UiConversationCard card) {
        if ("HumanMsgCard".equals(card.getTemplateName())) {
            // A HumanMsgCard stores its text, or empty text when it has no template data; the
            // other user card types from isUserCard store the card id. The reply and the card
            // snapshot are reset so both belong to this utterance.
            asrContent = card.getTemplateData() == null ? "" : card.getTemplateData().getText();
        } else {
            asrContent = card.getId();
        }
        replyContent = null;
        cardContent = null;
    }

    /**
     * 记录上文回复信息
     *
     * @param card 回复卡片
     */
    public static void appendRobotReply(UiConversationCard card) {
        if ("RobotMsgCard".equals(card.getTemplateName()) && card.getTemplateData() != null) {
            // Replies are joined with a space in the order they arrive, e.g. "Hi" then "there"
            // gives "Hi there".
            if (TextUtils.isEmpty(replyContent)) {
                replyContent = card.getTemplateData().getText();
            } else {
                replyContent += " " + card.getTemplateData().getText();
            }
        }
    }

    /**
     * 是否可以显示评估窗
     *
     * @param card 回复卡片
     * @param header 消息头
     * @return 是否可显示
     */
    public static boolean shouldShowEvaluation(@NonNull UiConversationCard card, @NonNull VaMessage.Header header) {
        // 同session同interaction下只显示一个满意度弹窗
        if (!TextUtils.equals(lastSessionId, header.getSessionId()) ||
            lastInteractionId != header.getDialogType()) {
            VaLog.w(TAG, "canShow session:{} to {}, interaction:{} to {}",
                lastSessionId, header.getSessionId(),
                lastInteractionId, header.getDialogType());
            canShowEvaluation = true;
        }
        // Stored after the comparison so the next call compares against this header.
        lastSessionId = header.getSessionId();
        lastInteractionId = header.getDialogType();

        // 用户发言，则记录用户发言信息
        if (isUserCard(card.getTemplateName())) {
            recordUserCard(card);
            return false;
        }

        // 视为机器回复，记录拼接回复信息
        appendRobotReply(card);
        // These three template types never trigger an evaluation; any reply text they carry has
        // already been appended above.
        if (EVALUATE_CARD.equals(card.getTemplateName())
            || "StreamTextCard".equals(card.getTemplateName())
            || "GuideBannerCard".equals(card.getTemplateName())) {
            return false;
        }

        // 记录卡片信息
        if (!"HumanMsgCard".equals(card.getTemplateName())) {
            cardContent = GsonUtils.toJson(card);
        }

        // 当前session是否可评估
        if (!canShowEvaluation) {
            return false;
        }

        // The return value is false whenever FeatureCustUtil.isXiaoyiApp is set, but the flag is
        // still updated.
        canShowEvaluation = card.getTemplateData() != null && (card.getTemplateData().isShowEvaluation());
        return !FeatureCustUtil.isXiaoyiApp;
    }

    /**
     * 将窗口插入到合适位置
     * @param viewEntries 窗口列表
     * @param entry 待插入窗口
     * @param position 待插入位置
     * @param isSilent 是否处于静默场景
     * @return 插入位置
     */
    public static int insertEntry(@NonNull List<ViewEntry> viewEntries, @NonNull ViewEntry entry, int position,
                                  boolean isSilent) {
        // 如果是用户发言，先删除评估卡再插入
        if (EvaluateUtils.isUserCard(entry.getTemplateName())) {
            // Any earlier evaluation card is removed before a user card is added. The user card
            // then goes at the end, or one before the end when silent, and the caller's position
            // is ignored. For example, a silent list of 3 entries inserts at index 2, and Math.max
            // keeps the index at 0 for an empty list.
            viewEntries.removeIf(viewEntry -> EvaluateUtils.isEvaluateCard(viewEntry));
            position = isSilent ? viewEntries.size() - 1 : viewEntries.size();
            viewEntries.add(Math.max(position, 0), entry);
        } else if (EVALUATE_CARD.equals(entry.getTemplateName())) {
            // 如果当前位置已经有评估卡则不再添加
            if (position == 0) {
                // At position 0 nothing is inserted.
                return position;
            } else if (position > 0 && position - 1 < viewEntries.size() &&
                    EVALUATE_CARD.equals(viewEntries.get(position - 1).getTemplateName())) {
                // The entry just before position is already an evaluation card, so its index is
                // returned instead of adding a duplicate.
                return position - 1;
            } else {
                // position must lie in 0..size, otherwise List.add throws
                // IndexOutOfBoundsException.
                viewEntries.add(position, entry);
            }
        } else {
            viewEntries.add(position, entry);
        }
        return position;
    }

    /**
     * 当前的评估窗需要移动到此卡片下方
     * @param viewEntries 可见窗口
     * @param entry 插入卡片
     * @param isSilent 是否处于静默场景
     * @return 是否需要移动
     */
    public static boolean isEvaluationAfterUser(@NonNull List<ViewEntry> viewEntries, ViewEntry entry, boolean isSilent) {
        // True when the new entry does not request evaluation itself, is neither a user card nor
        // an evaluation card, and the list has at least two entries with an evaluation card in
        // last place, or second to last when silent. Example: a silent list [A, Eval, B] of size 3
        // checks index 1.
        return entry != null && (entry.getCard() == null
            || entry.getCard().getTemplateData() == null
            || !entry.getCard().getTemplateData().isShowEvaluation())
            && viewEntries.size() - 1 > 0
            && EVALUATE_CARD.equals(viewEntries.get(isSilent ? viewEntries.size() - 2 :
                viewEntries.size() - 1).getTemplateName())
            && !isUserCard(entry.getTemplateName()) && !EVALUATE_CARD.equals(entry.getTemplateName());
    }

    /**
     * 是否是用户发言卡片
     *
     * @param templateName 模版名称
     * @return 结果
     */
    public static boolean isUserCard(String templateName) {
        // A null or empty template name is never a user card.
        if (TextUtils.isEmpty(templateName)) {
            VaLog.i(TAG, "isUserCard templateName is empty");
            return false;
        }
        // These four template names count as user input for both shouldShowEvaluation and
        // insertEntry.
        return "HumanMsgCard".equals(templateName) || "ThumbnailMessageCard".equals(templateName)
                || "linkCard".equals(templateName) || "fileSummaryCard".equals(templateName);
    }

    public static boolean isEvaluateCard(ViewEntry viewEntry) {
        return EVALUATE_CARD.equals(viewEntry.getTemplateName());
    }
}
