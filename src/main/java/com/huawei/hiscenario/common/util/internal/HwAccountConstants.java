/*
 * Holds shared string and numeric constants for the account helpers, including the system property
 * keys for ROM locale, country and region.
 */
package com.huawei.hiscenario.common.util.internal;

interface HwAccountConstants {
    String SPLIIT_UNDERLINE = "_";

    String UNKNOWN = "unknown";

    int LOLLIPOP_MR1 = 22;

    String EXTRA_UDID = "udid";

    String EXTRA_UUID = "uuid";

    interface RomRegion {
        String LOCAL = "ro.product.locale";

        String COUNTRY = "ro.hw.country";

        String REGION = "ro.product.locale.region";
    }
}
