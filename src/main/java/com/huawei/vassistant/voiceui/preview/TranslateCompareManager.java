/*
 * Keeps a process-wide cache of preview pairings keyed by file id. Each pairing holds a source and
 * a second card id with their file paths for the current account. Creating the lazily built
 * singleton starts a background load of the account's saved rows; the public methods are
 * synchronized on the instance, and database writes and deletes run on AppExecutors after the map
 * changes. A pairing is saved only once both card ids are set, and a lookup drops it when its
 * second card is gone from chat history.
 */
package com.huawei.vassistant.voiceui.preview;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.voiceui.preview.bean.PreviewBean;
import com.huawei.vassistant.voiceui.preview.db.PreviewDataBase;

import java.util.Collections;
import java.util.List;

public class TranslateCompareManager {
    private static final String TAG = "TranslateCompareManager";

    private TranslateCompareManager() {
        // Loading runs off the caller's thread, so calls made right after creation may see an
        // empty cache.
        AppExecutors.execute(this::loadCacheFromDb, "TranslateCompareManager");
    }

    public static TranslateCompareManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private final ArrayMap<String, PreviewBean> previewCache = new ArrayMap<>();

    /**
     * The entry leaves memory at once; the database delete follows asynchronously.
     */
    public synchronized void removeFromCache(String fileId) {
        previewCache.remove(fileId);
        AppExecutors.execute(() -> deletePreviewById(fileId), "TranslateCompareManager");
    }

    public synchronized void addFilePath(String fileId, String cardId, String filePath, boolean isFullCard) {
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(cardId) || TextUtils.isEmpty(filePath)) {
            VaLog.i(TAG, "addFilePath fileId cardId or filePath is Empty");
            return;
        }
        PreviewBean previewBean = previewCache.get(fileId);
        if (previewBean == null) {
            previewBean = new PreviewBean();
            previewBean.setId(fileId);
            HmsService hmsService = VoiceRouter.createService(HmsService.class);
            previewBean.setUidHash(hmsService.getAccount().getUidHash());
        }
        // Once both slots are filled the pairing is fixed, and later calls for the same file id
        // change nothing.
        if (previewBean.getSourceCardId() != null && previewBean.getSecondCardId() != null) {
            VaLog.d(TAG, "addFilePath all cardId is not empty");
            return;
        }
        // isFullCard fills the source slot, otherwise the second slot; two calls with the same
        // flag overwrite that slot.
        if (isFullCard) {
            previewBean.setSourceCardId(cardId);
            previewBean.setSourceFilePath(filePath);
        } else {
            previewBean.setSecondCardId(cardId);
            previewBean.setSecondFilePath(filePath);
        }

        previewCache.put(fileId, previewBean);
        // A half-filled pairing lives only in memory; the call that completes it saves it to the
        // database.
        if (TextUtils.isEmpty(previewBean.getSourceCardId())
            || TextUtils.isEmpty(previewBean.getSecondCardId())) {
            VaLog.d(TAG, "addFilePath one cardId is empty");
            return;
        }
        VaLog.v(TAG, "addFilePath fileId:{}, filePath:{}, isSource:{}",
            fileId, filePath, isFullCard);
        saveToDb(previewBean);
    }

    /**
     * Returns the path from the opposite slot: a full card gets the second file path, any other
     * card gets the source path. An empty string means no pairing was found or the pairing was
     * removed.
     */
    public synchronized String getFilePath(String fileId, boolean isFullCard) {
        if (TextUtils.isEmpty(fileId) || !previewCache.containsKey(fileId)) {
            VaLog.i(TAG, "getFilePath sourceFileId is not in");
            return "";
        }
        PreviewBean pairPath = previewCache.get(fileId);
        if (pairPath == null) {
            VaLog.i(TAG, "getFilePath pairPath is null");
            return "";
        }
        ChatHistoryAdapter chatHistoryAdapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        // If the second card no longer exists in chat history for the stored account, the pairing
        // is removed from both cache and database.
        if (chatHistoryAdapter.queryById(pairPath.getSecondCardId(), pairPath.getUidHash()) == null) {
            removeFromCache(fileId);
            return "";
        }
        String filePath = isFullCard ? pairPath.getSecondFilePath() : pairPath.getSourceFilePath();
        VaLog.v(TAG, "getFilePath filePath : {} ,isSource {} ", filePath, isFullCard);
        return filePath;
    }

    private static void deletePreviewById(String id){
        PreviewDataBase.getInstance().getPreviewDao().deleteItemWithIds(Collections.singletonList(id));
    }

    private static void insertPreview(PreviewBean previewBean){
        PreviewDataBase.getInstance().getPreviewDao().insert(previewBean);
    }

    private void loadCacheFromDb() {
        List<PreviewBean> previewBeanList = PreviewDataBase.getInstance().getPreviewDao()
                .queryByUid(VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        // The query runs outside the lock and only the merge holds it; stored rows replace any
        // cached entries that have the same id.
        synchronized (this) {
            if (previewBeanList != null && previewBeanList.size() > 0) {
                for (PreviewBean previewBean : previewBeanList) {
                    previewCache.put(previewBean.getId(), previewBean);
                }
            }
            VaLog.d(TAG, "TranslateCompareManager size {} ", previewCache.size());
        }
    }

    private void saveToDb(PreviewBean previewBean) {
        VaLog.d(TAG, "saveToDB");
        AppExecutors.execute(() -> insertPreview(previewBean), "TranslateCompareManager");
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance and its
     * background load are created once and lazily.
     */
    private static class SingletonHolder {
        private static final TranslateCompareManager INSTANCE = new TranslateCompareManager();
        private static TranslateCompareManager getInstance() {
            return INSTANCE;
        }
    }
}
