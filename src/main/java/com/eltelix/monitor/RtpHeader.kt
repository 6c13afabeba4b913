package com.eltelix.monitor

// RTP 包头结构的数据类
data class RtpHeader(
    val version: Int,
    val padding: Boolean,
    val extension: Boolean,
    val csrcCount: Int,
    val marker: Boolean,
    val payloadType: Int,
    val sequenceNumber: Int,
    val timestamp: Long,
    val ssrc: Long,
    val csrcList: List<Long>
)
