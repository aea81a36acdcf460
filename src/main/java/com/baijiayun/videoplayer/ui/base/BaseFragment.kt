package com.baijiayun.videoplayer.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** A fragment that inflates its layout, offers the `$` view helper and ties its presenter to the view's life. */
abstract class BaseFragment : Fragment() {
    protected lateinit var `$`: ViewQuery
    private var basePresenter: BasePresenter? = null

    abstract fun getLayoutId(): Int

    open fun init(savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        `$` = ViewQuery(view)
        init(savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        basePresenter?.subscribe()
    }

    override fun onDestroyView() {
        basePresenter?.unSubscribe()
        super.onDestroyView()
    }

    override fun onDestroy() {
        basePresenter?.destroy()
        super.onDestroy()
    }

    protected fun setBasePresenter(presenter: BasePresenter) {
        basePresenter = presenter
    }

    protected fun showToast(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /** Closes a fragment (such as a dialog) shown on the child fragment manager. */
    protected fun removeFragment(fragment: Fragment) {
        if (fragment is DialogFragment) fragment.dismissAllowingStateLoss()
        else childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /** Finds a view under [root] by id and acts on it. */
    class ViewQuery(private val root: View) {
        private var current: View? = root

        fun id(id: Int): ViewQuery {
            current = root.findViewById(id)
            return this
        }

        fun view(): View? = current

        fun visibility(visibility: Int): ViewQuery {
            current?.visibility = visibility
            return this
        }

        fun clicked(listener: View.OnClickListener): ViewQuery {
            current?.setOnClickListener(listener)
            return this
        }
    }
}
