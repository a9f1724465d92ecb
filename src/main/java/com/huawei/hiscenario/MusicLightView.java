/*
 * Declares what a music-light page view offers: edit and selection state, light item clicks and
 * selection, the scene id, added devices, the mode name, id and applied flag, loading a ModeInfo,
 * the selected index, refreshing, and dismissing a dialog.
 */
package com.huawei.hiscenario;

import android.view.View;

import com.huawei.wisescenario.musiclight.bean.LightInfo;
import com.huawei.wisescenario.musiclight.bean.ModeInfo;

import java.util.List;

public interface MusicLightView {

    void setEditable(boolean editable);

    boolean isSelectionMode();

    void clearSelection();

    void onLightItemClick(View view, LightInfo info, int idx);

    void refreshList();

    void onLightSelected(LightInfo info);

    void setSceneId(String scenarioId);

    void addDevice(String id);

    String getModeName();

    String getModeId();

    List<String> getDeviceIds();

    void refreshPage();

    void setSelectedIndex(int idx);

    void onModeLoaded(ModeInfo mode);

    void setModeName(String modeName);

    void setModeId(String modeId);

    void setApplied(boolean applied);

    boolean isApplied();

    void dismissDialog();
}
