package com.baijiayun.videoplayer.ui.base

/** A presenter whose work starts with its view and ends with it. */
interface BasePresenter {
    fun subscribe()
    fun unSubscribe()
    fun destroy()
}
