/*
 * Names a list of H5CloudBeanItem entries as its own type, adding no members.
 */
package com.huawei.vassistant.fusion.repository.data.h5

class H5CloudBean : ArrayList<H5CloudBeanItem>()
