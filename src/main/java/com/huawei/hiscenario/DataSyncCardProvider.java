package com.huawei.hiscenario;

import com.huawei.hiscenario.mine.adapter.SceneDataSyncTipsProvider;

/**
 * The scene data sync tips card of the mine page.
 */
public class DataSyncCardProvider extends SceneDataSyncTipsProvider {
}
