/*
 * Shared GET-and-parse helper, and the group-chat request built on it.
 */
package com.gushenge.core.requests

import com.google.gson.Gson
import com.gushenge.core.base.ServerConfig
import com.gushenge.core.beans.QunBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

suspend inline fun <reified T> fetch(query: String): T = withContext(Dispatchers.IO) {
    // Any failure, whether network, bad JSON or a null result from Gson, falls back to a fresh T
    // from its no-argument constructor. T must have such a constructor, and callers do not get
    // null.
    runCatching { Gson().fromJson(URL("${ServerConfig.baseUrl}/?$query").readText(), T::class.java) }.getOrNull()
        ?: T::class.java.getDeclaredConstructor().newInstance()
}

object GameRequest {
    fun getQunInfo(gid: String, block: (QunBean?) -> Unit) {
        // Passes null unless the code is 1, so a failed request reaches the callback as null.
        MainScope().launch { block(fetch<QunBean>("ac=qun&gid=$gid").takeIf { it.code == 1 }) }
    }
}
