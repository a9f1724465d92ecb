/*
 * Handles the SearchFile Search action. It first makes sure the file search service is
 * initialised, then runs the search on a background executor and returns 1 at once. Each result
 * code picks a spoken and displayed reply from the payload's own response list, and code 3 is used
 * when no local files are found. On success, the hits are converted to file beans. Up to three
 * local files go into a FileSearchCard sent to the UI together with the total count, and the full
 * local and cloud lists are stored in FileSearchUtil as the current entry.
 */
package com.huawei.vassistant.xiaoyiapp.actiongroup;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiai.tts.utils.GsonUtil;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.nb.searchmanager.client.model.IndexData;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.service.api.filesearch.FileSearchService;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileViewEntry;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.SearchFilePayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件索引相关
 */
public class FileSearchActionGroup extends BaseActionGroup {
    private static final String TAG = "FileSearchActionGroup";

    private static final int ERR_CODE_SUCCESS = 0;

    /**
     * Reported when init fails; the spoken reply in that case uses the init call's own code, not
     * this value.
     */
    private static final int ERR_CODE_INIT = 2;

    private static final int ERR_CODE_EMPTY = 3;

    /**
     * The most local files placed in the card data.
     */
    private static final int NEED_SHOW_NUM = 3;

    @Action(name = "Search", nameSpace = "SearchFile")
    public int searchFile(SearchFilePayload payload) {
        // Both branches run doFileSearch off the calling thread. If init fails, ERR_CODE_INIT is
        // reported, the reply for the init code is spoken, and no search is run.
        if (VoiceRouter.createService(FileSearchService.class).isInit()) {
            AppExecutors.backgroundExecutor.execute(() -> doFileSearch(payload), "searchFile");
        } else {
            VoiceRouter.createService(FileSearchService.class)
                    .init(integer -> {
                        if (integer != ERR_CODE_SUCCESS) {
                            // init 失败, 埋点为初始化失败
                            FileSearchUtil.reportResultCode(ERR_CODE_INIT);
                            speakTtsWithResultCode(payload, String.valueOf(integer));
                            return;
                        }
                        AppExecutors.backgroundExecutor.execute(() -> doFileSearch(payload), "searchFile");
                    });
        }
        // Returns 1 before the search has finished; the outcome reaches the user later through
        // speech and the card.
        return 1;
    }

    private void doFileSearch(SearchFilePayload payload) {
        List<IndexData> localData = new ArrayList<>();
        List<IndexData> cloudData = new ArrayList<>();
        JsonObject params = new JsonObject();
        params.add("searchFileParams", payload.getSearchFileParams());
        // fileSearch fills the two lists in place and returns a result code, which is reported
        // whatever its value.
        int search = VoiceRouter.createService(FileSearchService.class).fileSearch(params.toString(), localData,
                cloudData);
        // 搜索完成埋点
        FileSearchUtil.reportResultCode(search);
        if (search != ERR_CODE_SUCCESS) {
            speakTtsWithResultCode(payload, String.valueOf(search));
            return;
        }
        VaLog.d(TAG, "search localData size {}, cloudData size {}", localData.size(), cloudData.size());
        // Only local hits count: a cloud-only result is answered as empty with code 3, and no card
        // is built.
        if (localData.isEmpty()) {
            speakTtsWithResultCode(payload, String.valueOf(ERR_CODE_EMPTY));
            return;
        }
        // success
        speakTtsWithResultCode(payload, String.valueOf(ERR_CODE_SUCCESS));
        // The success reply has already been requested before the beans and the card are built.
        List<FileBean> localFiles = FileSearchUtil.convertToFileBeans(localData, true);
        List<FileBean> cloudFiles = FileSearchUtil.convertToFileBeans(cloudData, false);

        UiConversationCard uiConversationCard = new UiConversationCard();
        uiConversationCard.setTemplateName("FileSearchCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        uiConversationCard.setTemplateData(data);
        // 卡片数据最多传三条
        List<FileBean> needShowList = new ArrayList<>();
        // For example, 5 local files give 3 card entries and 2 give 2, while total_file_size still
        // counts every file: 5 local plus 4 cloud gives 9.
        for (int i = 0; i < Math.min(NEED_SHOW_NUM, localFiles.size()); i++) {
            needShowList.add(localFiles.get(i));
        }
        data.setKeyValue("is_voice_ui", String.valueOf(true));
        data.setKeyValue("local_search_result", GsonUtil.toJson(needShowList));
        data.setKeyValue("total_file_size", String.valueOf(localFiles.size() + cloudFiles.size()));
        UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
        attrs.setCardTitleId("FileSearchCard");
        uiConversationCard.setTemplateAttrs(attrs);

        FileViewEntry entry = new FileViewEntry();
        entry.setLocalFiles(localFiles);
        entry.setCloudFiles(cloudFiles);
        // The full local and cloud lists are kept in FileSearchUtil's current entry, since the
        // card itself holds at most three local files.
        FileSearchUtil.setCurrentEntry(entry);
        sendCardMsgToUi(uiConversationCard);
    }

    private void speakTtsWithResultCode(SearchFilePayload payload, String code) {
        List<SearchFilePayload.Response> responseList = payload.getResponses();
        // With no responses nothing is spoken. Otherwise only the first response whose return code
        // equals the code is spoken and shown, and a code with no match gets no reply.
        if (CollectionUtil.isEmpty(responseList)) {
            return;
        }
        for (SearchFilePayload.Response response : responseList) {
            if (TextUtils.equals(code, response.getReturnCode())) {
                sendTextToSpeak(response.getResponseText());
                sendRobotContentToUi(response.getResponseText());
                break;
            }
        }
    }
}
