package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.core.R;

/**
 * The text of a monthly repeat: the day of every month a scene runs on.
 */
public final class DayOfMonthFormatter {
    private DayOfMonthFormatter() {
    }

    public static String format(Context context, int day) {
        return context.getString(R.string.hiscenario_day_of_every_month, day);
    }
}
