package com.huawei.tts.voiceclone.bean;

/**
 * Adds nothing to BaseCorpusGroup. JsonRootBean uses it as the element type of its enhancedCorpus
 * list.
 */
public class EnhancedCorpus extends BaseCorpusGroup {
}
