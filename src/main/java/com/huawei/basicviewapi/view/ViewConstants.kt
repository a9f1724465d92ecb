/*
 * Declares an empty singleton object that has no members or state.
 */
package com.huawei.basicviewapi.view

object ViewConstants {

}
