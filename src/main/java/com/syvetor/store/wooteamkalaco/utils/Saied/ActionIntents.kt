/*
 * Opens the dialer prefilled with the number through a tel URI, without placing the call.
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import android.content.Context
import android.content.Intent
import android.net.Uri

object ActionIntents {
    fun dial(context: Context, phone: String) {
        val i = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
        context.startActivity(i)
    }
}
