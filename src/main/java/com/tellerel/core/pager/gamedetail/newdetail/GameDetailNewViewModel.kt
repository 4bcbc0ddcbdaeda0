/*
 * Detail page requests run in viewModelScope, so clearing the view model cancels them. Each passes
 * its parsed bean to a lambda with the bean as receiver.
 */
package com.tellerel.core.pager.gamedetail.newdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gushenge.core.beans.GameImgBean
import com.gushenge.core.beans.GameNewBean
import com.gushenge.core.beans.LikeGameBean
import com.gushenge.core.requests.fetch
import kotlinx.coroutines.launch

class GameDetailNewViewModel : ViewModel() {
    fun getGameDetail(gid: String, block: GameNewBean.() -> Unit) = load("ac=detail&gid=$gid", block)

    fun getGameImg(gid: String, block: GameImgBean.() -> Unit) = load("ac=img&gid=$gid", block)

    fun getLikeGame(block: LikeGameBean.() -> Unit) = load("ac=like", block)

    private inline fun <reified T> load(query: String, crossinline block: T.() -> Unit) {
        // fetch does not return null, so block runs on the main thread with either the parsed bean
        // or a default one with code 0, unless the scope is cancelled first.
        viewModelScope.launch { fetch<T>(query).block() }
    }
}
