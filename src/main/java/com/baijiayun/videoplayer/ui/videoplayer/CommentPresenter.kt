/*
 * Loads, pages, posts, likes and deletes the comments on one video through a PlayerDataLoader, and
 * sends each request with the login token as a Bearer header. All results go into one list that
 * the view reads through getComments. subscribe starts with a refresh of page 1, and
 * loadMoreComments appends later pages. Each kind of request keeps its own Disposable, so starting
 * a new request cancels the pending one of the same kind, and unSubscribe cancels all four.
 */
package com.baijiayun.videoplayer.ui.videoplayer

import com.baijiayun.playback.bean.models.LPCommentDataModel
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.playback.dataloader.PlayerDataLoader
import com.baijiayun.playback.util.LPRxUtils
import com.baijiayun.playback.util.PBUtils
import com.baijiayun.videoplayer.ui.activity.PBRoomRouterListener

import io.reactivex.disposables.Disposable

class CommentPresenter(val view: CommentContract.View, val videoId: String, private val loginToken: String, var avatar: String? = null) : CommentContract.Presenter {
    /**
     * Last page number requested; it counts from 1 and refreshComments resets it.
     */
    private var page = 1
    private val PAGE_SIZE = 10
    /**
     * Only loadMoreComments clears this; refreshComments always sets it back to true whatever the
     * total is.
     */
    private var hasMore = false
    /**
     * Backing list returned as is by getComments, so the view sees every change made here,
     * including the removals and like flags set by position.
     */
    private val comments = ArrayList<LPCommentDataModel.LPCommentItemModel>()

    /**
     * Built on first use, because it needs the view's context to build the user-agent string.
     */
    private val playerDataLoader: PlayerDataLoader by lazy {
        PlayerDataLoader(PBUtils.getUAString(view.getViewContext()))
    }

    private var disposeOfGetComments: Disposable? = null
    private var disposeOfSendComment: Disposable? = null
    private var disposeOfLikeComment: Disposable? = null
    private var disposeOfDeleteComment: Disposable? = null
    private var expressions: List<IExpressionModel>? = null

    override fun subscribe() {
        refreshComments()
    }

    override fun unSubscribe() {
        LPRxUtils.dispose(disposeOfGetComments)
        LPRxUtils.dispose(disposeOfSendComment)
        LPRxUtils.dispose(disposeOfLikeComment)
        LPRxUtils.dispose(disposeOfDeleteComment)
    }

    override fun destroy() {

    }

    override fun refreshComments() {
        page = 1
        hasMore = true
        view.updateView()
        // Cancels a pending list request, including a load-more, so an older page cannot be
        // appended after this refresh.
        LPRxUtils.dispose(disposeOfGetComments)
        // The old list is cleared only once page 1 arrives, so a failed refresh leaves the shown
        // comments in place.
        disposeOfGetComments = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE).subscribe({ model ->
            comments.clear()
            comments.addAll(model.comments)
            view.updateList()
        }, { e -> view.showMessage(e.message) })
    }

    override fun loadMoreComments() {
        page++
        LPRxUtils.dispose(disposeOfGetComments)
        disposeOfGetComments = playerDataLoader.getVideoCommentList("Bearer $loginToken", videoId, page, PAGE_SIZE).subscribe({ model ->
            if (model.total <= page * PAGE_SIZE) {
                hasMore = false
            }
            // An empty page adds nothing and skips the view update.
            if (model.comments.isNotEmpty()) {
                comments.addAll(model.comments)
                view.updateList()
            }
        }, { e ->
            // The page was not loaded, so the next load more asks for it again.
            page--
            view.showMessage(e.message)
        })
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun getComments(): ArrayList<LPCommentDataModel.LPCommentItemModel> {
        return comments
    }

    override fun setRouter(pbRoomRouterListener: PBRoomRouterListener?) {

    }

    override fun getExpressions(): List<IExpressionModel>? {
        return expressions
    }

    override fun sendComment(comment: String) {
        LPRxUtils.dispose(disposeOfSendComment)
        // On success the whole list is reloaded from page 1 instead of the new comment being
        // inserted locally.
        disposeOfSendComment = playerDataLoader.postComment("Bearer $loginToken", videoId, comment, avatar).subscribe({ b ->
            if (b) {
                refreshComments()
            }
        }, { e -> view.showMessage(e.message) })
    }

    override fun likeComment(commentId: String?, isLike: Boolean, position: Int) {
        LPRxUtils.dispose(disposeOfLikeComment)
        disposeOfLikeComment = playerDataLoader.likeComment("Bearer $loginToken", videoId, commentId, isLike).subscribe({ b ->
            if (b && comments.size > position) {
                comments[position].isLike = isLike
                view.updateLike(position)
            }
        }, { e -> view.showMessage(e.message) })
    }

    override fun deleteComment(commentId: String?, position: Int) {
        LPRxUtils.dispose(disposeOfDeleteComment)
        disposeOfDeleteComment = playerDataLoader.deleteComment("Bearer $loginToken", videoId, commentId).subscribe({ b ->
            if (b && comments.size > position) {
                comments.removeAt(position)
                // Removing the last item triggers a full list update instead of a single-row
                // removal.
                if (comments.size == 0) {
                    view.updateList()
                } else {
                    view.updateDelete(position)
                }
            }
        }, { e -> view.showMessage(e.message) })
    }
}
