/*
 * Error screen that shows a message, an image and an optional action label, all read from the
 * fragment arguments under the keys in ErrorFragmentKt. Clicking the label runs the errorAction
 * the caller supplies.
 */
package com.lormefen.agileplay.library.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lormefen.agileplay.library.R
import com.lormefen.agileplay.library.base.BaseFragment

class ErrorFragment : BaseFragment() {

    /**
     * Must be assigned before the action label is clicked, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorAction: () -> Unit

    private var errorImgView: ImageView? = null
    private var textError: TextView? = null
    private var errorActionTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses an existing fragment view rather than inflating the layout again.
        val view = if (view == null) {
            inflater.inflate(R.layout.fragment_error, container, false)
        } else {
            view
        }
        textError = view?.findViewById(R.id.text_view_error)
        errorImgView = view?.findViewById(R.id.image_view_error)
        errorActionTextView = view?.findViewById(R.id.text_view_error_action)
        // Without arguments the views keep their layout defaults and the action label stays
        // visible.
        arguments?.let {
            val errorMessage = it.getString(ERROR_MESSAGE)
            textError?.text = errorMessage
            val errorDrawable = it.getInt(ERROR_DRAWABLE_RES)
            errorImgView?.setImageDrawable(context?.let { ctx ->
                ContextCompat.getDrawable(ctx, errorDrawable)
            })
            val errorActionTitle = it.getString(ERROR_ACTION_TITLE)
            // A missing action title hides the label, so no click listener is attached.
            if (errorActionTitle != null) {
                errorActionTextView?.text = errorActionTitle
                errorActionTextView?.setOnClickListener {
                    errorAction()
                }
            } else {
                errorActionTextView?.visibility = View.GONE
            }
        }
        return view
    }
}
