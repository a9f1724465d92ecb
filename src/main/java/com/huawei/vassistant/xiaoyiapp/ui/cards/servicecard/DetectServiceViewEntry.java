/*
 * Decides whether a screen-detection card still accepts clicks. It looks up this card's history
 * record under the current account's uid hash. The card counts as enabled only when that record
 * exists with a non-empty dialog id, that dialog belongs to the current session and the entry is
 * the latest dialog.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.servicecard;

import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.xiaoyiapp.util.DialogUtil;

/**
 * 业务卡片数据实体
 *
 */
public class DetectServiceViewEntry extends ViewEntry {
    private static final String TAG = "DetectServiceViewEntry";

    public DetectServiceViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    @Override
    public boolean isEnabled() {
        // Runs a database query and an account lookup on every call. The card id and the uid hash
        // together select the record.
        HistoryCardEntry historyCardEntry = HistoryDatabase.getInstance().getHistoryRecordDao().queryById(
                getCardId(), VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        if (historyCardEntry == null || TextUtils.isEmpty(historyCardEntry.getDialogId())) {
            VaLog.i(TAG, "invalid historyCardEntry or dialogId");
            return false;
        }
        // Both checks must hold. A card from an earlier dialog in the same session is still
        // disabled.
        return DialogUtil.isDialogInCurrentSession(historyCardEntry.getDialogId()) &&
            isLatestDialog();
    }
}
