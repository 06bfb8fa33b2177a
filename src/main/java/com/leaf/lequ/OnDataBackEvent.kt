/*
 * Immutable pair of a method name and nullable data; equality compares both fields.
 */
package com.leaf.lequ

data class OnDataBackEvent(
    val method: String, //方法名
    val data: Any?,
)
