/*
 * Form-encodes and decodes strings as UTF-8; encodeUTF8 also lowercases the whole output, percent
 * escapes included, using the root locale.
 */
@file:JvmName("VariationsSelectionManagerKt")

package com.syvetor.store.wooteamkalaco.fragment.BuyBtnDialog

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale

const val UTF8_CODE = "UTF-8"
fun decodeUTF8(s: String): String = URLDecoder.decode(s,UTF8_CODE)
fun String.encodeUTF8(): String = URLEncoder.encode(this,UTF8_CODE).lowercase(Locale.ROOT)
