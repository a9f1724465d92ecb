/*
 * Empty marker interface that declares no methods for implementing types.
 */
package com.huawei.hiscenario;

public interface LightModeMarker {}
