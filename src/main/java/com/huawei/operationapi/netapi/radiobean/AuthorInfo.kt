/*
 * Carries an author's code, name, picture URL and type, each nullable.
 */
package com.huawei.operationapi.netapi.radiobean

data class AuthorInfo(

    val code: String?,

    val name: String?,

    val pictureURL: String?,

    val type: String?
)
