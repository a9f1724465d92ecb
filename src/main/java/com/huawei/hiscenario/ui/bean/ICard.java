package com.huawei.hiscenario.ui.bean;

/**
 * 卡片数据的公共类型
 */
public interface ICard {
}
