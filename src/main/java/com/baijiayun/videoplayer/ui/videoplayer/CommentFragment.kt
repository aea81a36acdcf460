package com.baijiayun.videoplayer.ui.videoplayer

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baijiayun.glide.Glide
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.base.BaseFragment
import com.baijiayun.videoplayer.ui.databinding.BjyPbItemCommentBinding
import com.baijiayun.videoplayer.ui.widget.MessageSendFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CommentFragment : BaseFragment(), CommentContract.View {

    private var presenter: CommentContract.Presenter?=null

    override fun setPresenter(presenter: CommentContract.Presenter) {
        this.setBasePresenter(presenter)
        this.presenter = presenter
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun showMessage(message: String?) {
        showToast(message)
    }

    override fun getLayoutId(): Int {
        return R.layout.bjy_pb_fragment_comment
    }

    private var commentAdapter: CommentAdapter? = null

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        presenter?.let {
            commentAdapter = CommentAdapter(context, it)
            (`$`.id(R.id.comment_recycler).view() as RecyclerView).run {
                layoutManager = LinearLayoutManager(context)
                adapter = commentAdapter
            }
        }
        updateView()
    }

    override fun updateList() {
        presenter?.let {
            if (it.comments.size == 0) {
                `$`.id(R.id.comment_recycler).visibility(View.GONE)
                `$`.id(R.id.comment_empty_iv).visibility(View.VISIBLE)
                `$`.id(R.id.comment_empty_tv).visibility(View.VISIBLE)
            } else {
                `$`.id(R.id.comment_recycler).visibility(View.VISIBLE)
                `$`.id(R.id.comment_empty_iv).visibility(View.GONE)
                `$`.id(R.id.comment_empty_tv).visibility(View.GONE)
            }
            commentAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateLike(position: Int) {
        commentAdapter?.notifyItemChanged(position)
    }

    override fun updateDelete(position: Int) {
        commentAdapter?.notifyItemRemoved(position)
    }

    override fun updateView() {
        val refreshLayout = `$`.id(R.id.refreshLayout).view() as RefreshLayout
        refreshLayout.setNoMoreData(presenter?.hasMore() == false)
    }

    private var messageSendFragment: MessageSendFragment? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        `$`.id(R.id.open_comment_tv).clicked {
            if (presenter == null) return@clicked
            if (messageSendFragment == null) messageSendFragment = MessageSendFragment.newInstance()
            messageSendFragment?.setListAndCallback(presenter?.expressions, object : MessageSendFragment.Callback {
                override fun linkClick() {

                }

                override fun dismissed(text: String) {

                }

                override fun sendText(text: String?) {
                    text?.let {
                        presenter?.sendComment(it)
                        messageSendFragment?.let { fragment ->
                            removeFragment(fragment)
                        }
                    }
                }
            })
            messageSendFragment?.arguments = Bundle().apply {
                putBoolean("SHOW_EMOJI", false)
            }
            messageSendFragment?.let { showDialogFragment(it) }
        }
        `$`.id(R.id.open_comment_expression_iv).clicked {
            if (presenter == null) return@clicked
            if (messageSendFragment == null) messageSendFragment = MessageSendFragment.newInstance()
            messageSendFragment?.setListAndCallback(presenter?.expressions, object : MessageSendFragment.Callback {
                override fun linkClick() {

                }

                override fun dismissed(text: String) {

                }

                override fun sendText(text: String?) {
                    text?.let {
                        presenter?.sendComment(it)
                        messageSendFragment?.let { fragment ->
                            removeFragment(fragment)
                        }
                    }
                }
            })
            messageSendFragment?.arguments = Bundle().apply {
                putBoolean("SHOW_EMOJI", true)
            }
            messageSendFragment?.let { showDialogFragment(it) }
        }
        val refreshLayout = `$`.id(R.id.refreshLayout).view() as RefreshLayout
        refreshLayout.setOnRefreshListener {
            refreshLayout.setNoMoreData(false)
            presenter?.refreshComments()
            refreshLayout.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            presenter?.loadMoreComments()
            refreshLayout.finishLoadMore()
            if (presenter?.hasMore() == false) {
                refreshLayout.setNoMoreData(true)
            }
        }
    }

    /**
     * 显示dialogFragment
     */
    private fun showDialogFragment(dialogFragment: DialogFragment): Boolean {
        closeExistSameDialog(dialogFragment) //show之前需要保证之前相同的dialog已经close
        var success: Boolean
        try {
            dialogFragment.show(childFragmentManager, dialogFragment.javaClass.simpleName)
            childFragmentManager.executePendingTransactions()
            success = true
        } catch (e: Exception) {
            success = false
            e.printStackTrace()
        }

        return success
    }

    /**
     * 关闭已经打开的相同dialog
     */
    private fun closeExistSameDialog(dialogFragment: DialogFragment) {
        val f = childFragmentManager.findFragmentByTag(dialogFragment.javaClass.simpleName)
        if (f is DialogFragment) f.dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messageSendFragment?.dismissAllowingStateLoss()
        messageSendFragment = null
    }

    private class CommentAdapter(val context: Context?, val presenter: CommentContract.Presenter) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(BjyPbItemCommentBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.bjy_pb_item_comment, parent, false)))
        }

        override fun getItemCount(): Int {
            return presenter.comments.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val lpCommentItemModel = presenter.comments[position]
            val viewDataBinding = holder.binding
            //头像
            if (TextUtils.isEmpty(lpCommentItemModel.avatar)) {
                viewDataBinding.itemCommentAvatarIv.setImageResource(R.drawable.bjy_icon_item_comment_default_avatar)
            } else {
                Glide.with(viewDataBinding.itemCommentAvatarIv.context)
                        .load(lpCommentItemModel.avatar)
                        .into(viewDataBinding.itemCommentAvatarIv)
            }
            val spannableStringBuilder = SpannableStringBuilder()
            var drawableTop: Drawable? = null
            if (position == 0 && lpCommentItemModel.isTop) {
                drawableTop = ContextCompat.getDrawable(viewDataBinding.itemCommentContentTv.context, R.drawable.bjy_icon_item_comment_top)
            }
            if (drawableTop != null) {
                drawableTop.setBounds(0, 0, drawableTop.intrinsicWidth, drawableTop.intrinsicHeight)
                spannableStringBuilder.append("top ")
                val imageSpan = ImageSpan(drawableTop, ImageSpan.ALIGN_BOTTOM)
                spannableStringBuilder.setSpan(imageSpan, 0, spannableStringBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val index = spannableStringBuilder.length
            spannableStringBuilder.append(lpCommentItemModel.name).append("：")
            spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FF1E5EFF")), index, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(lpCommentItemModel.comment)
            viewDataBinding.itemCommentContentTv.text = spannableStringBuilder
            viewDataBinding.itemCommentTimeTv.text = lpCommentItemModel.updateTime
            if (lpCommentItemModel.isLike) {
                viewDataBinding.itemCommentLikeIv.setImageResource(R.drawable.bjy_icon_item_comment_like_blue)
            } else {
                viewDataBinding.itemCommentLikeIv.setImageResource(R.drawable.bjy_icon_item_comment_like)
            }
            viewDataBinding.itemCommentLikeIv.setOnClickListener { presenter.likeComment(lpCommentItemModel.id, !lpCommentItemModel.isLike, holder.bindingAdapterPosition) }
            viewDataBinding.itemCommentDeleteIv.setOnClickListener { showDeleteTipDialog(lpCommentItemModel.id, holder.bindingAdapterPosition) }
            viewDataBinding.itemCommentDeleteIv.visibility = if (lpCommentItemModel.currentUserComment) View.VISIBLE else View.GONE

        }

        private fun showDeleteTipDialog(commentId: String, position: Int) {
            if (context == null) return
            val builder = AlertDialog.Builder(context)
            builder.setTitle("确定删除吗？")
            builder.setCancelable(true)
            builder.setPositiveButton("确定"
            ) { dialogInterface, _ ->
                presenter.deleteComment(commentId, position)
                dialogInterface.dismiss()
            }
            builder.setNegativeButton("取消"
            ) { dialogInterface, _ -> dialogInterface.dismiss() }
            val alertDialog = builder.create()
            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.pb_live_red))
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.pb_live_red))
        }

        data class ViewHolder(val binding: BjyPbItemCommentBinding) : RecyclerView.ViewHolder(binding.root)

    }

    companion object {
        fun newInstance(): CommentFragment {
            return CommentFragment()
        }
    }
}
