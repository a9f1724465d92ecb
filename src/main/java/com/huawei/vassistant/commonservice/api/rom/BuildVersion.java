/*
 * Integer codes for EMUI releases, rising by one with each listed release from 1 to 27, with 0
 * meaning unknown.
 */
package com.huawei.vassistant.commonservice.api.rom;

/**
 * build version
 *
 */
public interface BuildVersion {
    /**
     * unknown EMUI version
     */
    int  UNKNOWN_EMUI = 0;
    int  EMUI_1_0 = 1;
    int  EMUI_1_5 = 2;
    int  EMUI_1_6 = 3;
    int  EMUI_2_0_JB = 4;
    int  EMUI_2_0_KK = 5;
    int  EMUI_2_3 = 6;
    int  EMUI_3_0 = 7;
    int  EMUI_3_0_5 = 8;
    int  EMUI_4_0 = 9;
    int  EMUI_4_1 = 10;
    int  EMUI_5_0 = 11;
    int  EMUI_5_1 = 12;
    int  EMUI_5_1_B10X = 13;
    int  EMUI_6_0 = 14;
    int  EMUI_8_0_1 = 15;
    int  EMUI_8_2 = 16;
    int  EMUI_9_0 = 17;
    int  EMUI_9_0_1 = 18;
    int  EMUI_9_1 = 19;
    int  EMUI_9_1_1 = 20;
    int  EMUI_10_0 = 21;
    int  EMUI_10_0_1 = 22;
    int  EMUI_10_1 = 23;
    int  EMUI_10_1_1 = 24;
    int  EMUI_11_0 = 25;
    int  EMUI_11_0_1 = 26;
    int  EMUI_11_1 = 27;
    /**
     * Set far above every release code.
     */
    int  CUR_DEVELOPMENT = 10000;
    /**
     * Shares code 8 with EMUI_3_0_5, so the two cannot be told apart by value.
     */
    int  EMUI_3_1 = 8;
    /**
     * Shares code 13 with EMUI_5_1_B10X.
     */
    int  EMUI_5_1_B200 = 13;
    /**
     * Same numeric value as EMUI_8_0_1.
     */
    int  EMUI_SUB_SDK_VERSION = 15;

    default void test(){};
}
