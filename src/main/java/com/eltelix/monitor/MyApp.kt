/*
 * Keeps the running Application instance in the top-level myApp once onCreate runs.
 */
package com.eltelix.monitor

import android.app.Application

var myApp: MyApp? = null

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        myApp = this
    }
}
