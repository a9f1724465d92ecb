package com.huawei.hihealthkit.data.model;

/**
 * Mindfulness MetaData
 */
public class HiMindfulnessMetaData {
}
