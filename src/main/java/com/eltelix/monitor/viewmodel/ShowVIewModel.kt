/*
 * Holds four UI state values as read-only StateFlows for observers to collect; each mutator sets
 * its private MutableStateFlow, so collectors see the new value. times, showFrame and mirror are
 * counters that rise by one per call.
 */
package com.eltelix.monitor.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShowVIewModel: ViewModel() {
    private val _Times = MutableStateFlow(0)
    val times: StateFlow<Int> = _Times.asStateFlow()

    private val _ShowAdd = MutableStateFlow(false)
    val showAdd: StateFlow<Boolean> =_ShowAdd.asStateFlow()

    private val _ShowFrame = MutableStateFlow(0)
    val showFrame: StateFlow<Int> = _ShowFrame.asStateFlow()

    private val _Mirror = MutableStateFlow(0)
    val mirror: StateFlow<Int> = _Mirror.asStateFlow()

    // 改变次数的函数
    fun changeTimes() {
        _Times.value += 1
    }

    fun isShowAdd(){
        // Flips the flag, so two calls restore it.
        _ShowAdd.value = !_ShowAdd.value
    }

    fun showFrame(){
        _ShowFrame.value += 1
    }

    fun changeMirror(){
        _Mirror.value += 1
    }

}
