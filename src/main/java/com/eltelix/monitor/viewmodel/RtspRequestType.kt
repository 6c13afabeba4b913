/*
 * Kinds of request in an RTSP exchange, plus None and HeartBeat.
 */
package com.eltelix.monitor.viewmodel

enum class RtspRequestType {
    OPTIONS,
    DESCRIBE,
    SETUP,
    PLAY,
    None,
    HeartBeat
}
