package com.huawei.ziri.params;

/**
 * One of several choices the model offers the user to pick from (see
 * ModelEventListener.onProccessMultiSelection).
 */
public class Selection {
}
