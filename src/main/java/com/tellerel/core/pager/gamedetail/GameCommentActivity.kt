/*
 * Comment form built in code: the game's icon, a text box and a send button. Sending checks for
 * blank input, posts through CommentImpl.addComment with the gid extra, and shows the server's
 * message as a toast. The screen closes only when the reply code is 1.
 */
package com.tellerel.core.pager.gamedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.gushenge.core.impls.CommentImpl
import com.tellerel.core.utils.loadImage
import com.tellerel.core.utils.showToast

class GameCommentActivity : Activity() {
    companion object {
        fun start(
            activity: Activity, gid: String, pid: String?, replyId: String?, type: Int, replyName: String?,
            name: String, icon: String
        ) = activity.startActivity(
            Intent(activity, GameCommentActivity::class.java).putExtra("gid", gid).putExtra("name", name).putExtra("icon", icon)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("name")
        val layout = LinearLayout(this)
        val icon = ImageView(this)
        val edit = EditText(this)
        val send = Button(this)
        icon.loadImage(intent.getStringExtra("icon"))
        send.text = "发表"
        send.setOnClickListener {
            // isBlank also rejects input made only of whitespace, and no request is sent.
            if (edit.text.isBlank()) showToast("请输入评论内容")
            else CommentImpl.addComment(intent.getStringExtra("gid")!!, edit.text.toString()) {
                showToast(it.message)
                // A failed request gives the fallback bean, with code 0 and an empty message, so
                // the form stays open.
                if (it.code == 1) finish()
            }
        }
        layout.orientation = LinearLayout.VERTICAL
        // 96 by 96 is in pixels, not dp.
        layout.addView(icon, 96, 96)
        layout.addView(edit)
        layout.addView(send)
        setContentView(layout)
    }
}
