/*
 * Shows a countdown on a TextView and keeps the view disabled while it runs. Each second the
 * remaining time goes into the %s of one string resource. At the end a second resource is shown
 * and the view is enabled again. Counting starts as soon as the controller is built.
 */
package com.syvetor.store.wooteamkalaco.utils.Saied

import android.os.CountDownTimer
import android.widget.TextView

class CountDownTextViewController(
    val targetTV: TextView,
    val textCountDownStringRes: Int,
    val textStringRes: Int,
    countDownTime: Long = 60 * 1000L
) {
    val schemaString by lazy { targetTV.context.getString(textCountDownStringRes).also { it.contains("%s") } }
    val finalString by lazy { targetTV.context.getString(textStringRes) }
    private val countDownTimer = object : CountDownTimer(countDownTime, 1000) {
        override fun onFinish() {
            targetTV.text = finalString
            targetTV.isEnabled = true
        }

        override fun onTick(l: Long) {
            // Minutes and seconds are taken against 60000 ms,
            // e.g. 45000 gives "0:" and then seconds 45.
            val minutes = (l / (60 * 1000L)).toString()+":"
            val seconds = ((l % (60 * 1000L)) / 1000).toString()
            targetTV.text = String.format(schemaString, "$minutes$seconds")
        }
    }

    init {
        targetTV.isEnabled = false
        countDownTimer.start()
    }


    /**
     * Runs the timer again from the full countDownTime.
     */
    fun restart() {
        countDownTimer.start()
    }

}
