// Stand-in for GSYVideoPlayer: a player on VideoView, and the manager that pauses it.
package com.shuyu.gsyvideoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

object GSYVideoManager {
    var current: VideoView? = null

    fun onPause() {
        current?.pause()
    }
}

class StandardGSYVideoPlayer(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    fun setUp(url: String) = setVideoURI(Uri.parse(url))

    fun startPlayLogic() {
        GSYVideoManager.current = this
        start()
    }
}
