// Stand-in for com.saied.home.androidloadingexts (a public GitHub library served only by JitPack,
// which no registry reachable from this build proxies; its published versions also lack the
// useFrameLayout parameter the app calls). Written from the app's call sites over a framework
// ProgressBar, with only the member the app uses.
package com.saied.home.androidloadingexts

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import java.util.WeakHashMap
import kotlin.math.min

private class LoadingState(
    val host: ViewGroup,
    val loadingView: View,
    val wasEnabled: Boolean,
    val hidTarget: Boolean,
    val oldVisibility: Int,
    val layoutListener: View.OnLayoutChangeListener
)

private val loadingStates = WeakHashMap<View, LoadingState>()

/**
 * Shows (when [showLoading]) or removes (otherwise) an indeterminate ProgressBar for this view.
 * While loading the view is disabled, and the indicator is a view in the parent's
 * [android.view.ViewGroupOverlay], placed on this view's box and following it when it is laid out
 * again; the parent's layout is not changed.
 *
 * * [useFrameLayout] false: the ProgressBar (at most 48dp, fitting the view) is drawn over the
 *   centre of the view, which stays visible.
 * * [useFrameLayout] true: a FrameLayout the size of the view, with the ProgressBar centred in it,
 *   takes the view's place; the view is made INVISIBLE (keeping its space) until loading ends.
 *
 * Returns the indicator view while loading (the same one if already loading), or null when
 * loading ends or when the view has no parent ViewGroup. Must be called on the UI thread.
 */
fun View.loadX(showLoading: Boolean, useFrameLayout: Boolean = false): View? {
    if (!showLoading) {
        val state = loadingStates.remove(this) ?: return null
        removeOnLayoutChangeListener(state.layoutListener)
        state.host.overlay.remove(state.loadingView)
        isEnabled = state.wasEnabled
        if (state.hidTarget && visibility == View.INVISIBLE) visibility = state.oldVisibility
        return null
    }

    loadingStates[this]?.let { return it.loadingView }
    val host = parent as? ViewGroup ?: return null

    val progressBar = ProgressBar(context).apply { isIndeterminate = true }
    val loadingView: View = if (useFrameLayout) {
        FrameLayout(context).apply {
            addView(progressBar, FrameLayout.LayoutParams(0, 0, Gravity.CENTER))
        }
    } else {
        progressBar
    }

    val target = this
    val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        placeLoadingView(target, loadingView, progressBar, useFrameLayout)
    }
    val state = LoadingState(
        host = host,
        loadingView = loadingView,
        wasEnabled = isEnabled,
        hidTarget = useFrameLayout,
        oldVisibility = visibility,
        layoutListener = layoutListener
    )
    loadingStates[this] = state

    isEnabled = false
    if (useFrameLayout) visibility = View.INVISIBLE
    host.overlay.add(loadingView)
    addOnLayoutChangeListener(layoutListener)
    placeLoadingView(this, loadingView, progressBar, useFrameLayout)
    return loadingView
}

/** Lays [loadingView] out on [target]'s box, in the coordinates of [target]'s parent. */
private fun placeLoadingView(target: View, loadingView: View, progressBar: ProgressBar, framed: Boolean) {
    val maxSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 48f, target.resources.displayMetrics
    ).toInt()
    val width = target.width
    val height = target.height
    val size = when {
        width > 0 && height > 0 -> min(maxSize, min(width, height))
        else -> maxSize
    }
    val left = (target.left + target.translationX).toInt()
    val top = (target.top + target.translationY).toInt()

    if (framed) {
        val lp = progressBar.layoutParams
        if (lp.width != size || lp.height != size) {
            lp.width = size
            lp.height = size
            progressBar.layoutParams = lp
        }
        val w = if (width > 0) width else size
        val h = if (height > 0) height else size
        loadingView.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
        )
        loadingView.layout(left, top, left + w, top + h)
    } else {
        val l = left + (width - size) / 2
        val t = top + (height - size) / 2
        loadingView.measure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        )
        loadingView.layout(l, t, l + size, t + size)
    }
    loadingView.invalidate()
}
