/*
 * Declares a class in the agentsound package that has no fields or methods.
 */
package com.huawei.vassistant.phonebase.agentsound;

public class CustomSoundReportConstants {
}
