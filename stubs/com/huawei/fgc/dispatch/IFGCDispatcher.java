// Stand-in for the maker's FGC (scenario engine) SDK IFGCDispatcher: registration of listeners told
// when a scenario is run by hand (the Intent describes it).
package com.huawei.fgc.dispatch;

import android.content.Intent;

public interface IFGCDispatcher {
    void addManualState(OnManualState listener);

    void removeManualState(OnManualState listener);

    interface OnManualState {
        void onManualState(Intent intent);
    }
}
