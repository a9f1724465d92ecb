package com.huawei.hag.abilitykit.entities;

/**
 * 资源位参数: the resource slot a card was served for. The kit only carries it from the ability
 * info into its receipts; no field of it is read here.
 */
public class ResourceId {
}
