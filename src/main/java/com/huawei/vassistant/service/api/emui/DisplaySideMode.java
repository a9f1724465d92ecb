/*
 * Publishes three display-side layout mode values, each looked up from the routed
 * DisplaySideModeMapper service.
 */
package com.huawei.vassistant.service.api.emui;

import com.huawei.vassistant.base.router.VoiceRouter;

public interface DisplaySideMode {
    /**
     * Resolved once, when the interface first initializes, so the mapper must already be
     * registered by then.
     */
    int LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT = VoiceRouter.getService(DisplaySideModeMapper.class).getDefaultMode();
    int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = VoiceRouter.getService(DisplaySideModeMapper.class).getAlwaysMode();
    int LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER = VoiceRouter.getService(DisplaySideModeMapper.class).getNeverMode();
    default void test() {
    }
}
