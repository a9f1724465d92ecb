// Stand-in for the maker's security SDK class com.huawei.secure.android.common.activity.SafeActivity:
// an Activity that refuses to crash on a malformed launch intent.
package com.huawei.secure.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.secure.android.common.intent.SafeIntent;

public class SafeActivity extends Activity {
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        return intent == null ? null : new SafeIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
