/*
 * Shows one comment: start puts the Pinglun under "pinglun", and onCreate reads it back for the
 * title and a text view.
 */
package com.tellerel.core.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gushenge.core.beans.Pinglun

class CommentDetailActivity : Activity() {
    companion object {
        fun start(context: Context, pinglun: Pinglun) =
            context.startActivity(Intent(context, CommentDetailActivity::class.java).putExtra("pinglun", pinglun))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the extra that start sets; if it is missing, the cast throws.
        val pinglun = intent.getSerializableExtra("pinglun") as Pinglun
        title = pinglun.name
        setContentView(TextView(this).apply { text = pinglun.content })
    }
}
