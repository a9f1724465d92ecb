/*
 * Empty class carrying the @BindingBuildInfo annotation for the data binding annotation processor.
 */
package com.huawei.vassistant;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
