/*
 * Two-value marker recording whether something has been loaded yet.
 */
package com.huawei.hiscenario.common.web;

enum LoadState {
    NOT_LOADED,
    LOADED;
}
