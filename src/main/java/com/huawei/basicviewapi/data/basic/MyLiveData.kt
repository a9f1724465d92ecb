/*
 * Marks Data types used as wrapper entries; it adds no members.
 */
package com.huawei.basicviewapi.data.basic

interface MyLiveData : Data
