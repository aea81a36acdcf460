package com.baijiayun.videoplayer.ui.activity

/** The playback room's router, handed to the screens' presenters. */
interface PBRoomRouterListener
