/*
 * Declares an empty light type with no fields or methods.
 */
package com.huawei.gfxEngine.effect.light;

public class Light {
}
