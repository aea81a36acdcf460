/*
 * Shows a text input dialog whose send button hands the text to the callback and clears the field.
 * It can also show a row of expressions, each of which appends its name in brackets to the input.
 * setListAndCallback has to come before the view is built, because onCreateView reads the
 * expressions only once; when the view goes, the callback gets whatever text is still unsent.
 */
package com.baijiayun.videoplayer.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.baijiayun.playback.bean.models.imodels.IExpressionModel
import com.baijiayun.videoplayer.ui.R

/** The input dialog: a text input, a send button and, with argument SHOW_EMOJI, the expression panel. */
class MessageSendFragment : DialogFragment() {
    interface Callback {
        fun linkClick()
        fun dismissed(text: String)
        fun sendText(text: String?)
    }

    private var expressions: List<IExpressionModel>? = null
    private var callback: Callback? = null
    private var input: EditText? = null

    fun setListAndCallback(expressions: List<IExpressionModel>?, callback: Callback) {
        this.expressions = expressions
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.bjy_pb_dialog_message_send, container, false)
        val input = view.findViewById<EditText>(R.id.message_send_input)!!.also { input = it }
        view.findViewById<View>(R.id.message_send_btn)!!.setOnClickListener { callback?.sendText(input.text.toString()); input.text.clear() }
        val panel = view.findViewById<LinearLayout>(R.id.message_send_expressions)!!
        // Only an argument that is exactly true shows the panel; no arguments or a missing key
        // hide it, though the expression buttons are still added.
        panel.visibility = if (arguments?.getBoolean("SHOW_EMOJI") == true) View.VISIBLE else View.GONE
        expressions?.forEach { expression ->
            panel.addView(TextView(context).apply {
                text = expression.name
                setPadding(16, 16, 16, 16)
                // Adds at the end of the text, not at the cursor: an expression named smile adds
                // [smile].
                setOnClickListener { input.append("[${expression.name}]") }
            })
        }
        return view
    }

    override fun onDestroyView() {
        // Text cleared by a send is gone, so this passes only what was typed since; with no input
        // it passes an empty string.
        callback?.dismissed(input?.text?.toString() ?: "")
        input = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = MessageSendFragment()
    }
}
