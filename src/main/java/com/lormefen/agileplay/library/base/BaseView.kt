/*
 * Declares the UI callbacks a screen offers: an error dialog, showing and hiding loading, and a
 * network-error snackbar with an optional block that receives the view.
 */
package com.lormefen.agileplay.library.base

import android.content.DialogInterface

interface BaseView {
    fun showErrorDialog(title : String? = null,message : String, okListener : DialogInterface.OnClickListener? = null)

    fun showLoading() : Unit?

    fun hideLoading() : Unit?

    fun showNetworkErrorSnack(message : String, block : (( BaseView ) -> Unit)? = null )

}
