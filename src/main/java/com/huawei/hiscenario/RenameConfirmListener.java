package com.huawei.hiscenario;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.dialog.smarthome.TwoBtnDlg;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.create.bean.FilterItem;
import com.huawei.hiscenario.features.fullhouse.movespace.MoveSpaceListActivity;
import com.huawei.hiscenario.mine.utils.TitleRenameUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * "Rename" on the same-title notice of the move-space page: the mine page (MINE_SCENE_RENAME) opens its rename dialog
 * for the card and the chosen room, and this page closes.
 */
public final class RenameConfirmListener implements BtnClickListener {
    public final TwoBtnDlg dlg;

    public final FilterItem item;

    public final MoveSpaceListActivity activity;

    public RenameConfirmListener(TwoBtnDlg dlg, FilterItem item, MoveSpaceListActivity activity) {
        this.dlg = dlg;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object dialog) {
        Map<String, Object> params = new HashMap<>();
        params.put(TitleRenameUtil.KEY_CARD_JSON, activity.cardJson);
        params.put("cardId", activity.cardId);
        params.put(TitleRenameUtil.KEY_ROOM_LIST, GsonUtils.toJson(activity.roomItems));
        params.put(TitleRenameUtil.KEY_ROOM_ID, item.getValueId());
        params.put(TitleRenameUtil.KEY_CARD_POSITION, activity.position);
        LifeCycleBus.getInstance().publish("MINE_SCENE_RENAME", params);
        dlg.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel(Object dialog) {
        dlg.dismiss();
    }
}
