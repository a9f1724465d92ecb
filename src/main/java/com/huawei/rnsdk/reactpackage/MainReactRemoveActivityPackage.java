/*
 * React Native package that supplies a fixed set of core view managers, with
 * ReactModalHostRemoveActivityManager in the modal host slot. createViewManagers returns a fresh
 * list of eagerly built managers on every call. getViewManagersMap instead builds a name-to-spec
 * map once, and its providers create each manager only when asked. Both hold the same sixteen
 * manager classes, so a manager added or swapped in one has to be mirrored in the other to keep
 * the two paths consistent.
 */
package com.huawei.rnsdk.reactpackage;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.drawer.ReactDrawerLayoutManager;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.progressbar.ReactProgressBarViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollContainerViewManager;
import com.facebook.react.views.scroll.ReactHorizontalScrollViewManager;
import com.facebook.react.views.scroll.ReactScrollViewManager;
import com.facebook.react.views.swiperefresh.SwipeRefreshLayoutManager;
import com.facebook.react.views.switchview.ReactSwitchManager;
import com.facebook.react.views.text.ReactRawTextManager;
import com.facebook.react.views.text.ReactTextViewManager;
import com.facebook.react.views.text.ReactVirtualTextViewManager;
import com.facebook.react.views.text.frescosupport.FrescoBasedReactTextInlineImageViewManager;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.facebook.react.views.unimplementedview.ReactUnimplementedViewManager;
import com.facebook.react.views.view.ReactViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

/**
 * register ViewManager
 */
public class MainReactRemoveActivityPackage extends MainReactPackage {
    /**
     * add mConfig
     */
    private MainPackageConfig mConfig;

    /**
     * add mViewManagers
     */
    @Nullable
    private Map<String, ModuleSpec> mViewManagers;

    /**
     * Leaves mConfig null.
     */
    public MainReactRemoveActivityPackage() {
    }

    public MainReactRemoveActivityPackage(MainPackageConfig config) {
        // Only stores the config; nothing else happens at construction.
        mConfig = config;
    }

    /**
     * appendMap
     *
     * @param map      view manager specs
     * @param name     view manager name
     * @param provider Provider
     */
    private static void appendMap(Map<String, ModuleSpec> map, String name,
                                  Provider<? extends NativeModule> provider) {
        // HashMap.put replaces an earlier spec under the same name, so for a duplicate name only
        // the last one added is kept.
        map.put(name, ModuleSpec.viewManagerSpec(provider));
    }

    /**
     * createViewManagers
     *
     * @param reactContext react context
     * @return list
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Every call creates new manager instances; nothing is cached between calls.
        List<ViewManager> list = new ArrayList();
        list.add(new ReactDrawerLayoutManager());
        list.add(new ReactHorizontalScrollViewManager());
        list.add(new ReactHorizontalScrollContainerViewManager());
        list.add(new ReactProgressBarViewManager());
        list.add(new ReactScrollViewManager());
        list.add(new ReactSwitchManager());
        list.add(new SwipeRefreshLayoutManager());
        list.add(new FrescoBasedReactTextInlineImageViewManager());
        list.add(new ReactImageManager());

        // The modal host slot uses ReactModalHostRemoveActivityManager, the same class registered
        // under RCTModalHostView in the map below.
        list.add(new ReactModalHostRemoveActivityManager());

        list.add(new ReactRawTextManager());
        list.add(new ReactTextInputManager());
        list.add(new ReactTextViewManager());
        list.add(new ReactViewManager());
        list.add(new ReactVirtualTextViewManager());
        // Sixteen managers in all, matching the sixteen entries of getViewManagersMap.
        list.add(new ReactUnimplementedViewManager());
        return list;
    }

    /**
     * getViewManagersMap
     *
     * @return mViewManagers
     */
    @Override
    public Map<String, ModuleSpec> getViewManagersMap() {
        // Built once on the first call and cached; every later call returns the same map instance.
        if (mViewManagers == null) {
            // Filled in a local map and assigned to the field only at the end, so the field never
            // exposes a partly built map.
            HashMap<String, ModuleSpec> viewManagers = new HashMap<>();
            // Each key is the name the map is looked up by; each anonymous Provider builds a new
            // manager on every get call, so two calls yield two instances.
            appendMap(viewManagers, "AndroidDrawerLayout",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactDrawerLayoutManager();
                        }
                    });
            // This entry and the next register the horizontal scroll view and its
            // content-container manager as a pair, mirroring the list order.
            appendMap(viewManagers, "AndroidHorizontalScrollView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactHorizontalScrollViewManager();
                        }
                    });
            appendMap(viewManagers, "AndroidHorizontalScrollContentView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactHorizontalScrollContainerViewManager();
                        }
                    });
            appendMap(viewManagers, "AndroidProgressBar",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactProgressBarViewManager();
                        }
                    });
            appendMap(viewManagers, "RCTScrollView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactScrollViewManager();
                        }
                    });
            appendMap(viewManagers, "AndroidSwitch",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactSwitchManager();
                        }
                    });
            appendMap(viewManagers, "AndroidSwipeRefreshLayout",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new SwipeRefreshLayoutManager();
                        }
                    });
            // Inline images inside text use the Fresco-based manager, the same class the list
            // creates.
            appendMap(viewManagers, "RCTTextInlineImage",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new FrescoBasedReactTextInlineImageViewManager();
                        }
                    });
            appendMap(viewManagers, "RCTImageView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactImageManager();
                        }
                    });
            // Must stay in step with the list entry above, or lazy and eager registration would
            // give different modal managers.
            appendMap(viewManagers, "RCTModalHostView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactModalHostRemoveActivityManager();
                        }
                    });
            appendMap(viewManagers, "RCTRawText",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactRawTextManager();
                        }
                    });
            appendMap(viewManagers, "AndroidTextInput",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactTextInputManager();
                        }
                    });
            appendMap(viewManagers, "RCTText",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactTextViewManager();
                        }
                    });
            appendMap(viewManagers, "RCTView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactViewManager();
                        }
                    });
            appendMap(viewManagers, "RCTVirtualText",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactVirtualTextViewManager();
                        }
                    });
            // Last of the sixteen entries; the map size then equals the list size from
            // createViewManagers.
            appendMap(viewManagers, "UnimplementedNativeView",
                    new Provider<NativeModule>() {
                        @Override
                        public NativeModule get() {
                            return new ReactUnimplementedViewManager();
                        }
                    });
            // Assigned only after all sixteen entries are in place.
            mViewManagers = viewManagers;
        }

        // The returned HashMap is mutable and shared, so a caller that changes it changes what
        // every later call returns.
        return this.mViewManagers;
    }
}
