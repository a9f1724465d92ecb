package com.huawei.hiscenario.ui.fragment.discovery;

import androidx.fragment.app.Fragment;

/**
 * Fragment with no members of its own; everything comes from androidx Fragment.
 */
public class DiscoverySceneFragment extends Fragment {

}
