package com.syvetor.store.wooteamkalaco.fragment

/**
 * Top-level constant shared as a log tag; any file in this package can refer to it by name.
 */
val TAG = "SlideUpFragment"
