/*
 * Reuses LightAdapter unchanged under this package, adding no members.
 */
package com.huawei.wisescenario.musiclight.adapter;

import com.huawei.hiscenario.features.musiclight.adapter.LightAdapter;

public class NormalLightAdapter extends LightAdapter {
}
