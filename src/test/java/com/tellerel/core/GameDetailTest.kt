/*
 * Robolectric tests that open the game detail page against the local stub API server and check
 * what it shows and what its taps start. open points ServerConfig at the server, builds
 * GameDetailNewActivity with a gid, and waits until the install status text is set, which the
 * tests treat as loaded. idle advances the main looper in 10 ms steps for up to 5 real seconds
 * until a condition holds. UserConfig and ServerConfig are process-wide, so tests that depend on
 * the uid set it first.
 */
package com.tellerel.core

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.*
import android.widget.*
import com.gushenge.core.base.ServerConfig
import com.gushenge.core.beans.Pinglun
import com.gushenge.core.constants.*
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tellerel.core.pager.gamedetail.GameCommentActivity
import com.tellerel.core.pager.gamedetail.newdetail.*
import com.tellerel.core.utils.visible
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import stubserver.ApiServer
import java.io.File
import java.time.Duration

/**
 * Started once on first use and kept for the whole run; holds the server's base address.
 */
val host by lazy { ApiServer.start() }

fun idle(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5000
    // Advancing the main looper runs posted work and Main coroutine resumptions, while IO threads
    // run on in real time.
    while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    // Checks once more, so false means the time ran out.
    return done()
}

fun open(gid: String, server: String = host): GameDetailNewFragment {
    // Reset on each call, so any test that changed the address gets the stub server back unless it
    // passes its own.
    ServerConfig.baseUrl = server
    val activity = Robolectric.buildActivity(GameDetailNewActivity::class.java, Intent().putExtra("gid", gid)).setup().get()
    val page = activity.supportFragmentManager.fragments[0] as GameDetailNewFragment
    // The result is ignored, so a page that never sets the status is still returned after 5 s.
    idle { page.db.tvStatus.text.isNotEmpty() }
    return page
}

/**
 * Depth-first list of root and all its descendants, root first.
 */
fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { (0 until it.childCount).flatMap { i -> views(it.getChildAt(i)) } } ?: listOf())

// The start, not a test.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // The gid comes from the system property gid and defaults to 1.
        val page = open(System.getProperty("gid", "1")).requireView() as ViewGroup
        // A condition that is always false runs the full 5 seconds, giving requests and images
        // time to finish before the dump.
        idle { false }
        println(views(page).filter { it is TextView && it.isShown }.joinToString("\n") { (it as TextView).text })
        // The width is the page's, the height that of its first child.
        val bitmap = Bitmap.createBitmap(page.width, page.getChildAt(0).height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameDetailTest {
    /**
     * nextStartedActivity removes the intent from the shadow's queue and gives null when the click
     * started nothing.
     */
    private fun GameDetailNewFragment.tap(view: View): Intent? {
        view.performClick()
        return shadowOf(requireActivity()).nextStartedActivity
    }

    /**
     * The url extra of whatever the view with this id starts, or null when nothing starts.
     */
    private fun GameDetailNewFragment.url(id: Int) = tap(requireView().findViewById(id))?.getStringExtra(IntentKeys.url)
    private fun toast(text: String) = assertTrue(idle { ShadowToast.getTextOfLatestToast() == text })
    /**
     * Tail of a signed query: any uid, a digit timestamp and a 32-character sign such as getSign
     * makes.
     */
    private val signed = "uid=\\w*&t=\\d+&sign=\\w{32}"

    @Test
    fun detail() {
        val db = open("1").db
        // Seven texts from the gid 1 reply, joined with single spaces.
        assertEquals("星河 破晓版 4.5折 领取5～100优惠券 3 2 开服动态:  12-12  1服", listOf(db.tvName, db.name2, db.tvZhekou,
            db.tvCoupon, db.tvFanLiL, db.tvlbL, db.tvKaifu).joinToString(" ") { it.text })
        assertTrue(db.iviOS.visible && db.ivGameMore.visible && UserConfig.gameName == "星河")
        val empty = open("2").db
        // For gid 2, all four views are expected to be hidden.
        assertFalse(empty.name2.visible || empty.iviOS.visible || empty.tvFanLiL.visible || empty.kaifu.visible)
        assertEquals("领取优惠券 暂无开服", "${empty.tvCoupon.text} ${open("3").db.tvKaifu.text}")
        val page = open("1")
        // Reloading with gid 99 is expected to toast the server's not-found message and leave the
        // gid 1 name in place.
        page.gid = "99"
        page.loadData()
        toast("没有找到数据")
        assertEquals("星河", page.db.tvName.text)
    }

    @Test
    fun media() {
        val page = open("1")
        val db = page.db
        page.loadData()
        // Waits for the share block, four screenshot items and a playing video together.
        assertTrue(idle { db.fxw.visible && db.revImg.adapter!!.itemCount == 4 && GSYVideoManager.current!!.isPlaying })
        // tvContent is expected to be folded to three lines.
        assertEquals("首充送礼 3", "${db.tvFuLI.text} ${db.tvContent.maxLines}")
        assertTrue(page.url(R.id.fxwRule)!!.matches(Regex("$host/\\?ac=fx_rule&gid=1&$signed")))
        // After 19 px of scrolling the second label is expected white; 2 px more, 21 in total, the
        // first label.
        db.revImg.scrollBy(19, 0)
        assertEquals(Color.WHITE, db.tvSwitchSecond.currentTextColor)
        db.revImg.scrollBy(2, 0)
        assertEquals(Color.WHITE, db.tvSwitchFirst.currentTextColor)
        // Tapping the second screenshot opens the preview dialog, whose first ImageView must get a
        // bitmap with the given top-left pixel.
        db.revImg.getChildAt(1).performClick()
        val preview = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<ImageView>()[0]
        assertTrue(idle { (preview.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.rgb(70, 120, 220) })
        // Pausing must stop the video; a page for gid 2 is expected to hide its screenshot list.
        page.onPause()
        assertFalse(GSYVideoManager.current!!.isPlaying || open("2").db.revImg.visible)
    }

    @Test
    fun groupCommentsAndLikes() {
        UserConfig.uid = "U7"
        val page = open("1")
        val db = page.db
        // A ViewGroup as the first child means a real comment row, not the empty-state text.
        assertTrue(idle { db.conQun.visible && db.pinglun.getChildAt(0) is ViewGroup })
        assertEquals("加入群聊 已有128人加入", "${db.tvQunJoin.text} ${db.tvQunNum.text}")
        // The first span in the count's first 9 characters must end at index 5.
        assertEquals(5, (db.tvQunNum.text as android.text.Spanned).run { getSpanEnd(getSpans(0, 9, Any::class.java)[0]) })
        assertEquals("$host/?ac=qun_page&gid=1", page.url(R.id.conQun))
        assertEquals("好玩", (page.tap(db.pinglun.getChildAt(0))!!.getSerializableExtra("pinglun") as Pinglun).content)
        db.rela.performClick()
        assertTrue(idle { db.like.adapter?.itemCount == 1 })
        assertEquals("2", page.tap(db.like.getChildAt(0))!!.getStringExtra("gid"))
        // Nothing is expected to listen on port 1, so later requests fail and fetch returns
        // defaults.
        ServerConfig.baseUrl = "http://127.0.0.1:1"
        db.rela.performClick()
        assertTrue(idle { !db.like.visible })
        // The failing address is passed on purpose, because open would otherwise reset it to the
        // stub server.
        assertEquals("暂无评论", (open("1", ServerConfig.baseUrl).db.pinglun.getChildAt(0) as TextView).text)
        // commit writes synchronously, so the flag is stored before the next open.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("communityHidden", true).commit()
        assertFalse(open("1").db.let { it.conQun.visible || it.pinglun.visible || it.rela.visible })
    }

    @Test
    fun signedInActions() {
        UserConfig.uid = ""
        val page = open("1")
        // Signed out, the chain is null only if none of the three taps starts anything.
        assertNull(page.url(R.id.rebate) ?: page.url(R.id.lb) ?: page.url(R.id.comment))
        UserConfig.uid = "U7"
        // member is expected to be empty, since memberId is not set here.
        assertTrue(page.url(R.id.rebate)!!.matches(Regex("$host/\\?ct=app&ac=shenqing&gid=1&member=&$signed")))
        assertTrue(page.url(R.id.lb)!!.contains("ac=lb_list&uid=U7") && page.url(R.id.conGL)!!.contains("ac=coupon1&uid=U7"))
        // The intent from the comment tap builds the form, which is checked first with a blank
        // send and then with real text.
        val intent = page.tap(page.requireView().findViewById(R.id.comment))
        val form = views(Robolectric.buildActivity(GameCommentActivity::class.java, intent).setup().get().window.decorView)
        form.filterIsInstance<Button>()[0].performClick()
        toast("请输入评论内容")
        form.filterIsInstance<EditText>()[0].setText("好玩")
        form.filterIsInstance<Button>()[0].performClick()
        toast("评论成功")
    }

    @Test
    fun shareAlertBackAndInstalledState() {
        val page = open("1")
        // The share tap starts a chooser, which holds the real share intent under EXTRA_INTENT.
        val share = page.tap(page.requireView().findViewById(R.id.share))!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("回合制游戏\n$host/s/1", share.getStringExtra(Intent.EXTRA_TEXT))
        // clickHandler() calls the handler's methods directly, without taps.
        page.clickHandler().showAlert()
        assertEquals("今日维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        page.clickHandler().goBack()
        assertTrue(page.requireActivity().isFinishing)
        val byRecord = open("2")
        assertEquals("未安装", byRecord.db.tvStatus.text)
        // The record's url uses the live server address; the package p.q is not installed yet.
        LitePal.db.execSQL("insert into DownTaskBean (url, packageName) values (?, 'p.q')", arrayOf("$host/game2.apk"))
        assertFalse(byRecord.isAppInstalled())
        shadowOf(byRecord.requireActivity().packageManager).installPackage(PackageInfo().apply { packageName = "p.q" })
        // Once the shadow package manager has p.q, a reload is expected to show installed.
        byRecord.loadData()
        assertTrue(idle { byRecord.db.tvStatus.text == "已安装" })
        assertTrue(page.isAppInstalled())
    }
}
