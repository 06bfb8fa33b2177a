/*
 * Single-method interface that takes a name and nullable data and must return a non-null result.
 */
package com.leaf.lequ

interface LequFlutterMethod {
    fun callMethod(method: String, data: Any?): Any
}
