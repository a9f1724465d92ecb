// Stand-in for the React Native community package react-native-linear-gradient (LinearGradientPackage): published on npm only, as
// sources, with no Maven artifact. Registers no native modules or view managers, so a bundle that
// needs them reports the missing module in JavaScript.
package com.rnlineargradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class LinearGradientPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
