/*
 * Hides the status bar through the view's window insets controller, doing nothing if there is
 * none.
 */
package com.eltelix.monitor.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object SystemUtils {

     fun removeStatusBar(view: View){
        ViewCompat.getWindowInsetsController(view)
            ?.hide(WindowInsetsCompat.Type.statusBars())
    }

}
