/*
 * Declares an empty public class that has no fields or methods.
 */
package com.syvetor.store.wooteamkalaco.utils;

public class OkHttpOAuthConsumer {

}
