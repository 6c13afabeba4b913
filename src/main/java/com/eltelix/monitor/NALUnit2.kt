package com.eltelix.monitor

// 数据类，用于表示 NAL 单元
data class NALUnit2(
    val type: Int,
    val data: ByteArray,
    val timestamp: Long,
    val withStartCode: Boolean = false // 默认值为 false
)
