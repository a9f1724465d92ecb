/*
 * Declares an empty marker interface that other data types implement.
 */
package com.huawei.basicviewapi.data.basic

interface Data
