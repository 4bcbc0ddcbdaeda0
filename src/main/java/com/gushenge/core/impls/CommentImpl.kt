/*
 * Comment requests that run fetch from a new main-thread scope and pass the parsed CommentBean to
 * a callback on the main thread.
 */
package com.gushenge.core.impls

import com.gushenge.core.beans.CommentBean
import com.gushenge.core.requests.fetch
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.net.URLEncoder

object CommentImpl {
    fun getChoiceComments(block: (Int, CommentBean) -> Unit) {
        MainScope().launch { fetch<CommentBean>("ac=choice_comments").let { block(it.code, it) } }
    }

    fun addComment(gid: String, content: String, block: (CommentBean) -> Unit) {
        // The content is URL-encoded as UTF-8 so that spaces, & and non-ASCII text survive in the
        // query; gid goes in as it is.
        val query = "ac=add_comment&gid=$gid&content=" + URLEncoder.encode(content, "UTF-8")
        MainScope().launch { block(fetch<CommentBean>(query)) }
    }
}
