/*
 * Intent extra keys shared by the activity's launcher and its lazy reads.
 */
@file:JvmName("BlogActivityNewKt")

package com.syvetor.store.wooteamkalaco.activity.BlogActivityNew

internal const val BLOG_CATEGORY_EXTRA = "BLOG_CATEGORY_EXTRA"

internal const val BLOG_TYPE_EXTRA = "BLOG_TYPE_EXTRA"
