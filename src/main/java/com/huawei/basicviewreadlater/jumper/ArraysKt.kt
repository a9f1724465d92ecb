/*
 * Declares an empty class with no members in the jumper package.
 */
package com.huawei.basicviewreadlater.jumper

class ArraysKt
