/*
 * An empty class carrying the data binding build-info annotation.
 */
package com.huawei.vassistant;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
