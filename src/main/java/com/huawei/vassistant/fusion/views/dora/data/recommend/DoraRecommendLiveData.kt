/*
 * Carries the recommendation list LiveData as MyLiveData; two wrappers are equal when they wrap
 * the same LiveData.
 */
package com.huawei.vassistant.fusion.views.dora.data.recommend

import androidx.lifecycle.LiveData
import com.huawei.basicviewapi.data.basic.MyLiveData
import com.huawei.vassistant.fusion.repository.data.dora.DoraRecommend

data class DoraRecommendLiveData(val doraListLiveData: LiveData<MutableList<DoraRecommend>>): MyLiveData
