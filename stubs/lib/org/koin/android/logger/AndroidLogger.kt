// Stand-in for Koin 0.9's org.koin.android.logger.AndroidLogger (org.koin:koin-android 0.9.x).
// No registry reachable from this build serves org.koin 0.9, so this is compiled from source.
package org.koin.android.logger

import android.util.Log
import org.koin.log.Logger

/** Sends the container's messages to logcat under the tag "KOIN". */
class AndroidLogger : Logger {
    override fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    override fun info(msg: String) {
        Log.i(TAG, msg)
    }

    override fun err(msg: String) {
        Log.e(TAG, msg)
    }

    companion object {
        const val TAG = "KOIN"
    }
}
