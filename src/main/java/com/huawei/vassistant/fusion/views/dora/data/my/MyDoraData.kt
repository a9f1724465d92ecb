/*
 * Holds an optional Dora list view; the fetcher initializes it with null.
 */
package com.huawei.vassistant.fusion.views.dora.data.my

import android.view.View

data class MyDoraData(val myDoraListView: View?)
