/*
 * Shared constants: an info-log switch that is off, and negative photo ids that mark SIM contacts.
 */
package com.huawei.compat.contacts.hap;

public interface CommonConstants {

    public final static boolean LOG_INFO = false;

    public static final long SIM_CONTACT_PHOTO_ID = -2;

    /**
     * Equals SIM_CONTACT_PHOTO_ID, so a first-SIM contact and a generic SIM contact share the same
     * marker.
     */
    public static final long SIM_1_CONTACT_PHOTO_ID = -2;

    public static final long SIM_2_CONTACT_PHOTO_ID = -3;

}
