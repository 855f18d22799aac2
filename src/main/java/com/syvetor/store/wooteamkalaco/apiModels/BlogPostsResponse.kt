package com.syvetor.store.wooteamkalaco.apiModels

import com.squareup.moshi.Json
import com.syvetor.store.wooteamkalaco.model.PostBuilder

/**
 * One page of blog posts; an empty data list means there are no more pages.
 */
data class BlogPostsResponse(
    @Json(name = "data")
    val data: List<BlogPost>
) {
    /**
     * A post as listed. The list normally carries no post builder; the post screen loads the post
     * again with its builder.
     */
    data class BlogPost(
        @Json(name = "id")
        val id: Int,

        @Json(name = "title")
        val title: String,

        @Json(name = "date")
        val date: String,

        @Json(name = "content")
        val content: String?,

        @Json(name = "thumbnail")
        val thumbnail: String?,

        @Json(name = "syvetor_video_post")
        val syvetorVideoPost: String?,

        @Json(name = "post_builder")
        val postBuilder: PostBuilder?
    )
}
