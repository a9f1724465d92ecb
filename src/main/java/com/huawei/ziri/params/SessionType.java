/*
 * Defines the int codes that identify kinds of assistant session, held as constants on a class
 * that cannot be instantiated.
 */
package com.huawei.ziri.params;

public final class SessionType {
    /**
     * Private, so the class serves only as a holder for constants.
     */
    private SessionType() {
    }

    /**
     * the type of session.
     */
    public static final int NO_NEW_SESSION = 0;

    public static final int SESSION_OUTGOING_CALL = 1;

    public static final int SESSION_INCOMING_CALL = 2;

    public static final int SESSION_SEND_MESSAGE = 3;

    /**
     * Values are not listed in numeric order: 11 sits between 3 and 4, and codes such as 6, 12 and
     * 16 are absent. Every listed value is distinct.
     */
    public static final int SESSION_LOCATION = 11;

    public static final int SESSION_RECEIVE_MESSAGE = 4;

    public static final int SESSION_HELP = 5;

    public static final int SESSION_STOCK = 8;

    public static final int SESSION_WEATHER = 7;

    public static final int SESSION_WEBSITE = 9;

    public static final int SESSION_SEARCH = 10;

    public static final int SESSION_DIALOG = 13;

    public static final int SESSION_APP = 14;

    public static final int SESSION_MUSIC = 15;

    public static final int SESSION_DEVICE_CONTROL = 19;

    public static final int SESSION_TRANSLATION = 18;

    public static final int SESSION_OPEN_API = 33;

    public static final int SESSION_WEIBO = 32;

    public static final int SESSION_TRAFFIC = 38;

    public static final int SESSION_HW_BUSINESS = 41;

    public static final int SESSION_HW_WEB_VIEW = 42;

    /**
     * session type WebView.
     */
    public static final int SESSION_WEBVIEW = 23;

    public static final int SESSION_SCHEDULE = 24;

    public static final int SESSION_MEMO = 25;

    public static final int SESSION_TAXI = 30;
    
    public static final int SESSION_PUBLICBUS = 39;
    
    public static final int SESSION_VPLAYER = 40;
}
