package com.huawei.hiscenario.ui.fragment.discovery;

import androidx.fragment.app.Fragment;

/**
 * Fragment with no members of its own beyond its factory; everything comes from androidx Fragment.
 */
public class DiscoverySceneFragment extends Fragment {
    public static DiscoverySceneFragment newInstance() {
        return new DiscoverySceneFragment();
    }
}
