/*
 * Declares the two halves of the comment screen. The view draws the list and messages. The
 * presenter loads, pages, sends, likes and deletes comments, and hands back the list and the
 * expressions that the view draws.
 */
package com.baijiayun.videoplayer.ui.videoplayer

import android.content.Context
import com.baijiayun.playback.bean.models.LPCommentDataModel
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener
import com.baijiayun.videoplayer.ui.base.BasePresenter

/** The comment screen's view and presenter. */
interface CommentContract {
    interface View {
        fun setPresenter(presenter: Presenter)
        fun getViewContext(): Context?
        fun showMessage(message: String?)
        fun updateList()
        fun updateLike(position: Int)
        fun updateDelete(position: Int)
        fun updateView()
    }

    /**
     * The presenter also takes the BasePresenter life calls, so a BaseFragment that was given it
     * through setBasePresenter subscribes it when its view is created and unsubscribes it when
     * that view goes.
     */
    interface Presenter : BasePresenter {
        fun refreshComments()
        fun loadMoreComments()
        fun hasMore(): Boolean
        fun getComments(): ArrayList<LPCommentDataModel.LPCommentItemModel>
        fun setRouter(pbRoomRouterListener: PBRoomRouterListener?)
        fun getExpressions(): List<IExpressionModel>?
        fun sendComment(comment: String)
        fun likeComment(commentId: String?, isLike: Boolean, position: Int)
        fun deleteComment(commentId: String?, position: Int)
    }
}

// Kotlin reads getters as properties only when Java declares them; the fragment reads these two so.
val CommentContract.Presenter.comments get() = getComments()
val CommentContract.Presenter.expressions get() = getExpressions()
