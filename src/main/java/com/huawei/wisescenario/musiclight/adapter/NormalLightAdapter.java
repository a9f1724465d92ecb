package com.huawei.wisescenario.musiclight.adapter;

/**
 * Adds no members to LightAdapter.
 */
public class NormalLightAdapter extends LightAdapter {
}
