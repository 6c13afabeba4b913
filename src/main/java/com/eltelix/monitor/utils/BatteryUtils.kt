/*
 * Turns battery broadcasts into percentages and keeps one receiver per Context in a map, so
 * unRegisterBatteryListener can find the receiver that a Context registered.
 */
package com.eltelix.monitor.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object BatteryUtils {
    /**
     * Keyed by the Context passed in, so unregistering needs that same Context.
     */
    private val receivers = mutableMapOf<Context, BroadcastReceiver>()

    /**
     * Calls listener with the level in percent on every ACTION_BATTERY_CHANGED, e.g. 17 of 20 gives
     * 85.
     */
    fun registerBatteryListener(context: Context, listener: (Int) -> Unit) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // A missing extra reads as -1 and is skipped; the division truncates, so a level
                // of 2 out of 3 gives 66.
                if (level >= 0 && scale > 0) listener(level * 100 / scale)
            }
        }
        receivers[context] = receiver
        // ACTION_BATTERY_CHANGED is sticky, so the current level usually arrives soon after
        // registering, without waiting for a change.
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun unRegisterBatteryListener(context: Context) {
        // A Context with no entry is ignored.
        receivers.remove(context)?.let { context.unregisterReceiver(it) }
    }
}
