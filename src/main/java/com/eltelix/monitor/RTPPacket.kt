package com.eltelix.monitor

// 数据类，用于表示解析后的 RTP 包
data class RTPPacket(
    val version: Int,
    val padding: Boolean,
    val extension: Boolean,
    val csrcCount: Int,
    val marker: Boolean,
    val payloadType: Int,
    val sequenceNumber: Int,
    val timestamp: Long,
    val ssrc: Long,
    val csrcList: List<Long>,
    val payload: ByteArray
)
