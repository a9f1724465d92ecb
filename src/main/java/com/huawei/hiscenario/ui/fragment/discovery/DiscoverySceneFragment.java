package com.huawei.hiscenario.ui.fragment.discovery;

/**
 * The discovery page on its own (DiscoveryMainActivity), outside the scenario tabs.
 */
public class DiscoverySceneFragment extends DiscoveryFragment {
    public static DiscoverySceneFragment newInstance() {
        return new DiscoverySceneFragment();
    }
}
