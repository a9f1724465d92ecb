package com.huawei.hiscenario.devices.sceneconfig;

import android.content.Context;

import com.huawei.hiscenario.devices.sceneconfig.adapter.RoomAdapter;
import com.huawei.hiscenario.devices.sceneconfig.bean.RoomBean;

import java.util.ArrayList;

/**
 * The room tabs of the config page; a new room goes to the page's presenter.
 */
public class RoomSelectAdapter extends RoomAdapter {
    private final SceneConfigActivity host;

    public RoomSelectAdapter(Context context, SceneConfigActivity host, ArrayList<RoomBean> rooms) {
        super(context, rooms);
        this.host = host;
    }

    @Override
    public void onRoomIdChanged(String newRoomId) {
        if (host.shortcutPresenter != null) {
            host.shortcutPresenter.showRoom(newRoomId);
        }
    }
}
