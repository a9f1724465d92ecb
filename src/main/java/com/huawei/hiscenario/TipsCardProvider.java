package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.mine.adapter.MockCardProvider;

/**
 * Cards of the voice skills the user can try by a simulated click.
 */
public class TipsCardProvider extends MockCardProvider {
    public TipsCardProvider(Context context) {
        super(context);
    }
}
