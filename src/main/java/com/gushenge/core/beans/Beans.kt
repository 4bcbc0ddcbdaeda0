/*
 * Data classes that Gson fills from the API's JSON replies. Every field has a default, so each
 * class gets a no-argument constructor. Gson uses that constructor, so fields absent from the JSON
 * keep their defaults. fetch also calls it to build an empty result, with code 0, when a request
 * or parse fails.
 */
package com.gushenge.core.beans

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * Game detail reply; the open-server list arrives nested in servers with its own code and message,
 * and may be null.
 */
class GameNewBean(
    val code: Int = 0, val message: String = "", val name: String = "", val name2: String = "", val icon: String = "",
    val point: String = "", val number: String = "", val system: String = "", val zhekou: String = "",
    val tuijian: String = "", val biaoqian: List<String> = listOf(), val smallCoupon: String? = null,
    val maxCoupon: String? = null, var couponOpen: Int = 0, val couponNum: String? = null, val lbNum: String? = null,
    val servers: ServersBean? = null, val alert: String = "", val fenxiang: String = "", val summary: String = "",
    val androidPackage: String = "", val aurl: String = ""
)

class ServersBean(val code: Int = 0, val message: String = "", val data: List<ServerBean> = listOf())
class ServerBean(val createTime: String = "", val serverName: String = "")

/**
 * Media reply; imgs nests the video and the screenshot list, and the fxplay_ fields describe a
 * separate block of the page.
 */
class GameImgBean(
    val code: Int = 0, val content: String = "", val imgs: ImgsBean = ImgsBean(), val is_fxplay: Int = 0,
    val fxplay_icon: String = "", val fxplay_name: String = "", val fxplay_name2: String = "",
    val fxplay_content: String = "", val fxplay_guize_url: String = "", val fxplay_url: String = "", val fuli: String = ""
)

class ImgsBean(val video: VideoBean = VideoBean(), val imgs: ArrayList<String> = arrayListOf())
class VideoBean(val video_url: String = "", val video_pic: String = "")

class LikeGameBean(val code: Int = 0, val data: ArrayList<LikeGame> = arrayListOf())
class LikeGame(val id: Int = 0, val name: String = "", val icon: String = "")

class QunBean(
    val code: Int = 0, val name: String = "", val is_join: String = "", val new_xiaoxi: String = "",
    val num: String = "", val url: String = ""
)

/**
 * Comment reply; the list sits one level down in data.new_pinglun and is empty by default.
 */
class CommentBean(val code: Int = 0, val message: String = "", val data: CommentData = CommentData())
class CommentData(val new_pinglun: ArrayList<Pinglun> = arrayListOf())
/**
 * Serializable so that CommentDetailActivity can carry one as an Intent extra.
 */
class Pinglun(val name: String = "", val content: String = "") : Serializable

/**
 * A LitePal row holding a download URL and a package name; the test inserts one into its
 * DownTaskBean table.
 */
class DownTaskBean(var url: String = "", var packageName: String = "") : LitePalSupport()
