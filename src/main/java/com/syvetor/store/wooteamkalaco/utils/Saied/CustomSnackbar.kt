/*
 * Builds Snackbars laid out right-to-left. One kind is plain and short by default, the other has
 * one action button and stays indefinitely by default. Callers still have to call show().
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import android.view.View
import com.google.android.material.snackbar.Snackbar

object CustomSnackbar {
    fun make(view: View, message: String, length: Int = Snackbar.LENGTH_SHORT): Snackbar{
        return Snackbar.make(view, message, length).apply {
            this.view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
    }
    fun make(view: View, message: String,actionStr: String, length: Int = Snackbar.LENGTH_INDEFINITE, listener: View.OnClickListener): Snackbar{
        return Snackbar.make(view, message, length).apply {
            this.view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            this.setAction(actionStr, listener)
        }
    }
}
