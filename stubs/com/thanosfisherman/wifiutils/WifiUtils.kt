/*
 * Stand-in for the WifiUtils library, which no registry here serves: only what
 * MainActivity.connectWithWpa calls. Joining a Wi-Fi network is the device's work, so start()
 * reports success when WifiManager already shows the asked-for SSID, and a failure otherwise.
 */
package com.thanosfisherman.wifiutils

import android.content.Context
import android.net.wifi.WifiManager
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener

class WifiUtils private constructor(private val context: Context) {
    private var ssid = ""
    private var listener: ConnectionSuccessListener? = null

    /**
     * The password is ignored here, unlike the library, which uses it to join the network.
     */
    fun connectWith(ssid: String, password: String) = apply { this.ssid = ssid }

    // start() answers at once, so there is nothing to time out.
    fun setTimeout(timeoutMillis: Long) = this

    fun onConnectionResult(listener: ConnectionSuccessListener) = apply { this.listener = listener }

    @Suppress("DEPRECATION")
    fun start() {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        when {
            !wifiManager.isWifiEnabled -> listener?.failed(ConnectionErrorCode.WIFI_DISABLED)
            wifiManager.connectionInfo?.ssid?.trim('"') == ssid -> listener?.success()
            else -> listener?.failed(ConnectionErrorCode.NOT_CONNECTED)
        }
    }

    companion object {
        @JvmStatic
        fun withContext(context: Context) = WifiUtils(context)
    }
}
