package com.huawei.gfxEngine.effect.opticalFlares;

/**
 * Empty class that declares no fields or methods.
 */
public class OpticalFlares {
}
