package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime

/** [findHistoryBegin] with the history list as its first argument. */
@JvmName("findHistoryBeginIn")
fun findHistoryBegin(list: List<IRDriverHistory>, timestamp: RDateTime): Int = list.findHistoryBegin(timestamp)

/** [findHistoryEnd] with the history list as its first argument. */
@JvmName("findHistoryEndIn")
fun findHistoryEnd(list: List<IRDriverHistory>, timestamp: RDateTime): Int = list.findHistoryEnd(timestamp)
