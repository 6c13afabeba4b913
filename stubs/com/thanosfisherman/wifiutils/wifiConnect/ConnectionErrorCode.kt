/*
 * Stand-in for the WifiUtils library's failure reasons (see WifiUtils.kt).
 */
package com.thanosfisherman.wifiutils.wifiConnect

/**
 * The library's enum has more values.
 */
enum class ConnectionErrorCode {
    WIFI_DISABLED,
    NOT_CONNECTED
}
