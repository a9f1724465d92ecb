package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of moving a scene to another room from the rename dialog of the mine page. On success the
 * cached brief takes the new room, so the list groups it there without a reload.
 */
public class MoveSpaceCallback2 implements ResultCallback<String> {
    private final String cardId;

    private final String roomId;

    private final List<ScenarioBrief> cachedBriefs;

    private final List<FilterItem> roomList;

    public MoveSpaceCallback2(String cardId, String roomId, List<ScenarioBrief> cachedBriefs, List<FilterItem> roomList) {
        this.cardId = cardId;
        this.roomId = roomId;
        this.cachedBriefs = cachedBriefs == null ? new ArrayList<>() : cachedBriefs;
        this.roomList = roomList == null ? new ArrayList<>() : roomList;
    }

    @Override
    public void onResponse(Response<String> response) {
        if (!response.isOK()) {
            FastLogger.error("move scene failed, code={}", response.getCode());
            ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            return;
        }
        boolean knownRoom = roomList.stream().anyMatch(item -> roomId != null && roomId.equals(item.getValueId()));
        FastLogger.info("scene moved to room {}, listed={}", roomId, knownRoom);
        for (ScenarioBrief brief : cachedBriefs) {
            if (brief != null && cardId != null && cardId.equals(brief.getScenarioCardId())) {
                brief.setRoomId(roomId);
                MVVMCardRepository.updateBrfCache(cachedBriefs);
                return;
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        FastLogger.error("move scene failed");
        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
    }
}
