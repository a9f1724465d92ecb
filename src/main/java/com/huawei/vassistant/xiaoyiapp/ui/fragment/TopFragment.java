/*
 * An empty Fragment subclass with no views or behavior of its own.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import androidx.fragment.app.Fragment;

public class TopFragment extends Fragment {
}
