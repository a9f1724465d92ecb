package com.huawei.vassistant;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;

/**
 * This class is only for License request page.
 *
 */
public class EmptyLicenseActivity extends Activity {
    /**
     * No content view is set; only the base activity setup runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
