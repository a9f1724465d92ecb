package com.huawei.vassistant.fusion.viewsentrance.dora

import androidx.annotation.Keep
import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneFragment
import com.huawei.vassistant.router.Router

/**
 * discover fragment入口
 */
@Keep
@Router(path = "/fragmentdora/fragment")
class DoraFragment: DiscoverySceneFragment()
