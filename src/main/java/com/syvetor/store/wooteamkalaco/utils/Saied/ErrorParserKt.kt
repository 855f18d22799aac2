/*
 * Holds the log tag shared by the error parsing code.
 */
@file:JvmName("ErrorParserKt")

package com.syvetor.store.wooteamkalaco.utils.Saied

const val LOG_TAG = "APPCHARWOO_ERR_LOG"
