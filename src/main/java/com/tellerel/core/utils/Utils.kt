/*
 * Small helpers shared by the screens. loadImage fetches bitmaps on the IO dispatcher and sets
 * them on the main thread. getSign hashes the uid together with getTimestamp's current second.
 * isLogin and isCommunityHidden read process-wide and stored settings.
 */
package com.tellerel.core.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.gushenge.core.constants.UserConfig
import com.shuyu.gsyvideoplayer.StandardGSYVideoPlayer
import com.tellerel.core.pager.gamedetail.newdetail.GameDetailNewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest

/**
 * Reading gives true only for VISIBLE, so an INVISIBLE view reads false.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // false uses GONE, so a hidden view also gives up its layout space.
        visibility = if (value) View.VISIBLE else View.GONE
    }

fun Context.showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

/**
 * Each call starts its own coroutine, so two loads into one view are not ordered and the one that
 * finishes last wins. A null or bad url, or a failed download, clears the image because
 * setImageBitmap gets null.
 */
fun ImageView.loadImage(url: String?) {
    MainScope().launch {
        setImageBitmap(withContext(Dispatchers.IO) { runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull() })
    }
}

fun bindDiscountAndTags(
    context: Context, zhekou: String, tvZhekou: TextView, llZhekou: View,
    tuijian: String, tvTuiJian: TextView, biaoqian: List<String>, rev: ViewGroup
) {
    // An empty discount hides the whole discount block, while tuijian is set even when empty.
    llZhekou.visible = zhekou.isNotEmpty()
    tvZhekou.text = zhekou
    tvTuiJian.text = tuijian
    // Clearing first stops tags from piling up when the page is bound again.
    rev.removeAllViews()
    // Each tag is a new TextView with 16 px of padding on the left and right.
    biaoqian.forEach { rev.addView(TextView(context).apply { text = it; setPadding(16, 0, 16, 0) }) }
}

fun Activity.chg(textView: TextView, html: String) {
    // This two-argument fromHtml exists only from API level 24.
    textView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}

/**
 * Whole seconds since the epoch: 1700000000123 ms gives "1700000000".
 */
fun getTimestamp() = (System.currentTimeMillis() / 1000).toString()

/**
 * MD5 of the uid followed by the seconds string, as lowercase hex. BigInteger drops leading zero
 * digits, so a digest that starts with byte 0x0f gives 31 characters, and padStart restores 32.
 * The clock is read here, so it can differ from a separate getTimestamp() sent beside it.
 */
fun getSign(uid: String): String =
    BigInteger(1, MessageDigest.getInstance("MD5").digest((uid + getTimestamp()).toByteArray())).toString(16).padStart(32, '0')

/**
 * Only String pairs can be passed as extras.
 */
inline fun <reified T : Activity> Activity.gotoActivity(vararg extras: Pair<String, String>) =
    startActivity(Intent(this, T::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })

fun Fragment.startGameDetail(gid: String) =
    startActivity(Intent(requireContext(), GameDetailNewActivity::class.java).putExtra("gid", gid))

/**
 * Returns false and shows a toast when uid is empty, so callers only need to test the result.
 */
fun Fragment.isLogin() = UserConfig.uid.isNotEmpty().also { if (!it) requireContext().showToast("请先登录") }

/**
 * Reads the flag from the "config" preferences; it is false when absent.
 */
fun Context.isCommunityHidden() = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("communityHidden", false)

fun StandardGSYVideoPlayer.initVideo(url: String, pic: String) = setUp(url)

/**
 * position must be a valid index into images, and an empty list fails at the first load. Each
 * element is turned into a URL with toString.
 */
fun Fragment.previewImages(images: ArrayList<*>, position: Int) {
    var index = position
    val image = ImageView(requireContext())
    image.loadImage(images[index].toString())
    // A tap shows the next image.
    image.setOnClickListener {
        // Wraps past the end: with 3 images, index 2 goes back to 0.
        index = (index + 1) % images.size
        image.loadImage(images[index].toString())
    }
    Dialog(requireContext()).apply { setContentView(image) }.show()
}

/**
 * Sends plain text through the system chooser, titled with the game name; the body is guideTitle,
 * a newline, then share.
 */
fun Activity.showSharePopup(share: String, gname: String, guideTitle: String, giconUrl: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, gname).putExtra(Intent.EXTRA_TEXT, "$guideTitle\n$share")
    startActivity(Intent.createChooser(send, gname))
}
