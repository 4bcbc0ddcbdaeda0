/*
 * Hosts the detail fragment for the gid extra, and adds a dialog helper and an install-status
 * writer for the fragment.
 */
package com.tellerel.core.pager.gamedetail.newdetail

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class GameDetailNewActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on a fresh start; after recreation the manager restores the
        // old one. A missing gid becomes an empty string.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, GameDetailNewFragment.newInstance(intent.getStringExtra("gid") ?: "")).commit()
    }

    fun goBack() = finish()
}

fun Context.showAlert(alert: String) {
    AlertDialog.Builder(this).setMessage(alert).setPositiveButton("知道了", null).show()
}

/**
 * isAppInstalled runs on the calling thread, and post moves the text change to the view's thread.
 * Nothing happens if the view is already gone.
 */
fun GameDetailNewFragment.status() {
    val installed = isAppInstalled()
    view?.post { db.tvStatus.text = if (installed) "已安装" else "未安装" }
}
