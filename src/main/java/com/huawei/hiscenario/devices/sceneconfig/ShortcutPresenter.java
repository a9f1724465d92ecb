package com.huawei.hiscenario.devices.sceneconfig;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hiscenario.devices.sceneconfig.bean.RoomBean;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the config page from the manual scenes: room tabs of the home, the scenes of the chosen room, and
 * the selection (at most 2, in order; scenes already set on the device start checked).
 */
public class ShortcutPresenter {
    public final ArrayList<String> selectedIds = new ArrayList<>();

    private final SceneConfigActivity activity;

    private final SceneConfigView view;

    private final List<ScenarioShortcut> shortcuts = new ArrayList<>();

    public ShortcutPresenter(SceneConfigActivity activity, SceneConfigView view) {
        this.activity = activity;
        this.view = view;
    }

    public void showShortcuts(List<ScenarioShortcut> list, String homeId, String roomId) {
        activity.runOnUiThread(() -> {
            shortcuts.clear();
            selectedIds.clear();
            ArrayList<RoomBean> rooms = new ArrayList<>();
            List<String> roomIds = new ArrayList<>();
            for (ScenarioShortcut shortcut : list) {
                if (!TextUtils.isEmpty(homeId) && !TextUtils.isEmpty(shortcut.getHomeId())
                    && !homeId.equals(shortcut.getHomeId())) {
                    continue;
                }
                shortcuts.add(shortcut);
                if (shortcut.isChecked() && selectedIds.size() < 2) {
                    selectedIds.add(shortcut.getScenarioId());
                }
                String id = shortcut.getRoomId();
                if (!TextUtils.isEmpty(id) && !roomIds.contains(id)) {
                    roomIds.add(id);
                    rooms.add(new RoomBean(id, shortcut.getRoomName()));
                }
            }
            RoomSelectAdapter roomAdapter = activity.roomAdapter;
            roomAdapter.roomList.clear();
            roomAdapter.roomList.addAll(rooms);
            roomAdapter.selectedPosition = Math.max(roomIds.indexOf(roomId), 0);
            roomAdapter.notifyDataSetChanged();
            activity.roomRecycler.setVisibility(rooms.isEmpty() ? View.GONE : View.VISIBLE);
            showRoom(rooms.isEmpty() ? null : roomIds.get(roomAdapter.selectedPosition));
            view.updateSelectionCount(selectedIds);
        });
    }

    /**
     * Shows the scenes of one room (all scenes when roomId is null).
     */
    public void showRoom(String roomId) {
        SceneSelectAdapter sceneAdapter = activity.sceneAdapter;
        sceneAdapter.shortcuts.clear();
        for (ScenarioShortcut shortcut : shortcuts) {
            if (roomId == null || roomId.equals(shortcut.getRoomId())) {
                sceneAdapter.shortcuts.add(shortcut);
            }
        }
        refreshOrders();
        activity.emptyView.setVisibility(sceneAdapter.shortcuts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onSceneChecked(String scenarioId, boolean isChecked) {
        selectedIds.remove(scenarioId);
        if (isChecked) {
            selectedIds.add(scenarioId);
        }
        for (ScenarioShortcut shortcut : shortcuts) {
            if (TextUtils.equals(scenarioId, shortcut.getScenarioId())) {
                shortcut.setChecked(isChecked);
            }
        }
        refreshOrders();
        view.updateSelectionCount(selectedIds);
    }

    private void refreshOrders() {
        SceneSelectAdapter sceneAdapter = activity.sceneAdapter;
        sceneAdapter.selectedOrders.clear();
        for (int i = 0; i < selectedIds.size(); i++) {
            sceneAdapter.selectedOrders.put(selectedIds.get(i), i + 1);
        }
        sceneAdapter.notifyDataSetChanged();
    }
}
