/*
 * Binding for the video header layout. It inflates without a parent so the root can be attached
 * elsewhere, and it looks up scv once at construction.
 */
package com.tellerel.core.databinding

import android.view.LayoutInflater
import android.view.View
import com.shuyu.gsyvideoplayer.StandardGSYVideoPlayer
import com.tellerel.core.R

class HeaderGameDetailVideoBinding(val root: View) {
    val scv: StandardGSYVideoPlayer = root.findViewById(R.id.scv)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            HeaderGameDetailVideoBinding(inflater.inflate(R.layout.header_game_detail_video, null))
    }
}
