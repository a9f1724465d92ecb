package com.huawei.wisescenario.musiclight.adapter;

/**
 * Adds nothing of its own and behaves exactly as LightAdapter.
 */
public class BigLightAdapter extends LightAdapter {
}
