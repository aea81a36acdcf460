/*
 * Wraps an already inflated comment row and looks up its avatar, text, time, like and delete views
 * once, when it is built. bind inflates nothing, and a layout that lacks any of these ids throws
 * at once rather than later.
 */
package com.baijiayun.videoplayer.ui.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baijiayun.videoplayer.ui.R

/** The views of layout bjy_pb_item_comment. */
class BjyPbItemCommentBinding private constructor(val root: View) {
    val itemCommentAvatarIv: ImageView = root.findViewById(R.id.item_comment_avatar_iv)!!
    val itemCommentContentTv: TextView = root.findViewById(R.id.item_comment_content_tv)!!
    val itemCommentTimeTv: TextView = root.findViewById(R.id.item_comment_time_tv)!!
    val itemCommentLikeIv: ImageView = root.findViewById(R.id.item_comment_like_iv)!!
    val itemCommentDeleteIv: ImageView = root.findViewById(R.id.item_comment_delete_iv)!!

    companion object {
        fun bind(view: View) = BjyPbItemCommentBinding(view)
    }
}
