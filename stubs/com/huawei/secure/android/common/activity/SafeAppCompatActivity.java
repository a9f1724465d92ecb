// Stand-in for the maker's security SDK class com.huawei.secure.android.common.activity.SafeAppCompatActivity:
// an AppCompatActivity whose launch intent is read through SafeIntent.
package com.huawei.secure.android.common.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.secure.android.common.intent.SafeIntent;

public class SafeAppCompatActivity extends AppCompatActivity {
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        return intent == null ? null : new SafeIntent(intent);
    }
}
