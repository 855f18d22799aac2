/*
 * Screen modes for the blog activity, each with a string form; fromString maps those strings back
 * and throws on anything else.
 */
package com.syvetor.store.wooteamkalaco.activity.BlogActivityNew

enum class BlogType(val json: String){
    POSTS("posts"),
    CATEGORIES("categories");

    companion object {
        fun fromString(input: String): BlogType {
            return when(input){
                POSTS.json -> POSTS
                CATEGORIES.json -> CATEGORIES
                else -> throw IllegalStateException("BlogType not supported")
            }
        }
    }
}
