/*
 * Interface with no methods that SocketService holds as its listener.
 */
package com.eltelix.monitor.service

interface OnVideoChangedListener {

}
