/*
 * Contract for the song-search flow: opening the search screen, recognising the song-ordering
 * dialog, and feeding the returned song back into dialog parameters or a config dialog.
 */
package com.huawei.hiscenario.create.helper;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hiscenario.DialogPageController;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIDlg;
import com.huawei.hiscenario.common.dialog.smarthome.bean.UIListMetaInfo;

public interface MusicHostService {
    static MusicHostService getInstance() {
        return MusicHostService.InstanceHold.INSTANCE;
    }

    boolean isMusicHostOrderSongDlg(UIDlg dlg);

    void jumpSmartHomeSearchSong(Activity activity, String deviceId);

    void jumpSmartHomeSearchSongFromBubbleClick(Activity activity, DialogParams dialogParams);

    void backFillResultData(int resultCode, Intent data, ResultCallback2 callback);

    void setSearchMusicParam(Intent data, UIListMetaInfo uiListMetaInfo, DialogPageController dialogPageController, Object tempResult);

    /**
     * Holder class: the single MusicHostServiceImp is built when getInstance first touches
     * InstanceHold, and every caller shares that instance.
     */
    class InstanceHold {
        private static final MusicHostService INSTANCE = new MusicHostServiceImp();
    }
}
