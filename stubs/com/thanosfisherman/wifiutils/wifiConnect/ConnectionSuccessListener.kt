/*
 * Stand-in for the WifiUtils library's result listener (see WifiUtils.kt).
 */
package com.thanosfisherman.wifiutils.wifiConnect

interface ConnectionSuccessListener {
    fun success()

    fun failed(errorCode: ConnectionErrorCode)
}
