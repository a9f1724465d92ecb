/*
 * Declares an empty subclass of the imported LightAdapter, adding no members.
 */
package com.huawei.wisescenario.musiclight.adapter;

import com.huawei.hiscenario.features.musiclight.adapter.LightAdapter;

public class BigLightAdapter extends LightAdapter {
}
