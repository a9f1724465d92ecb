// Stand-in for the maker's voice component SDK ComponentManager: tracks the activity in the
// foreground. Its ActivityListener records the component of the activity last resumed (and forgets it
// when that activity pauses); the component can also be set directly. The HiCar (car screen) handler
// has no car connection to serve here.
package com.huawei.voice.cs.manager;

import android.content.ComponentName;
import android.content.Context;

import com.huawei.hwviewfetch.listener.ActivityListener;

public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    private volatile ComponentName componentName;

    private final ActivityListener activityListener = new ActivityListener() {
        @Override
        public void activityResumed(ComponentName name, int width, boolean isAppInLandScape) {
            componentName = name;
        }

        @Override
        public void activityPaused(ComponentName name) {
            if (name != null && name.equals(componentName)) {
                componentName = null;
            }
        }
    };

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void initHiCarHandler() {
    }

    public ActivityListener getActivityListener() {
        return activityListener;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName name) {
        componentName = name;
    }
}
