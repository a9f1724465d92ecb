package com.huawei.hiscenario;

import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.features.fullhouse.movespace.MoveSpaceListActivity;
import com.huawei.hiscenario.service.bean.scene.RoomLabel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;
import java.util.Objects;

/**
 * The rooms of the current home become the choices of the move page; the scene's own room is the
 * checked one. The page shows the list (or its empty toast) either way.
 */
public class RoomFilterCallback extends NetResultCallback<List<RoomLabel>> {
    public final MoveSpaceListActivity activity;

    public RoomFilterCallback(MoveSpaceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetResponse(Response<List<RoomLabel>> response) {
        List<RoomLabel> rooms = response.isOK() ? response.getBody() : null;
        activity.roomItems.clear();
        if (rooms != null) {
            for (RoomLabel room : rooms) {
                activity.roomItems.add(FilterItem.builder()
                    .value(room.getRoomName())
                    .valueId(room.getRoomId())
                    .checked(Objects.equals(room.getRoomId(), activity.scenarioRoomId))
                    .build());
            }
        }
        activity.refreshRoomList();
    }

    @Override
    public void onFailure(Throwable throwable) {
        activity.refreshRoomList();
    }
}
