/*
 * Exposes a player's tripartite screen data and its current playing time as LiveData for the UI.
 * subscribe must be called first with the player. It sorts the text entries of each loaded video
 * info by time on the emitting thread and then publishes the screen on the main thread. It also
 * copies both the playing-time callbacks and the seek-complete callbacks into playingTimeLiveData.
 * seek forwards to that player and does nothing before subscribe.
 */
package com.baijiayun.videoplayer.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baijiayun.playback.util.LPRxUtils
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.bean.TripartiteScreen
import com.baijiayun.videoplayer.bean.VideoItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class VideoPlayTripleViewModel : ViewModel() {
    private var bjyVideoPlayer: IBJYVideoPlayer? = null
    private var subscriptionOfVideoInfo: Disposable? = null

    val tripartiteScreenLiveData = MutableLiveData<TripartiteScreen>()
    val playingTimeLiveData = MutableLiveData<Int>()

    fun subscribe(bjyVideoPlayer: IBJYVideoPlayer) {
        this.bjyVideoPlayer = bjyVideoPlayer
        subscriptionOfVideoInfo = bjyVideoPlayer.loadVideoInfoObservable
                .map {
                    // order the text entries by their time
                    val contents = it.tripartiteScreen.txt.content
                    if (contents.isNotEmpty()) {
                        // Sorts the list in place in ascending order, so entries at times 30, 10,
                        // 20 become 10, 20, 30.
                        contents.sortWith(Comparator { x, y -> x.time - y.time })
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // LiveData.value may only be set on the main thread, which the observeOn above
                    // ensures.
                    tripartiteScreenLiveData.value = it.tripartiteScreen
                }
        bjyVideoPlayer.addOnPlayingTimeChangeListener { playingTime, _ ->
            playingTimeLiveData.value = playingTime
        }
        // A finished seek also updates the time, so observers get the new position without waiting
        // for the next playing-time callback.
        bjyVideoPlayer.addOnSeekCompleteListener { playingTime, _ ->
            playingTimeLiveData.value = playingTime
        }
    }

    fun seek(time: Int) {
        bjyVideoPlayer?.seek(time)
    }

    override fun onCleared() {
        super.onCleared()
        // Only the video info subscription is disposed here.
        LPRxUtils.dispose(subscriptionOfVideoInfo)
    }
}
