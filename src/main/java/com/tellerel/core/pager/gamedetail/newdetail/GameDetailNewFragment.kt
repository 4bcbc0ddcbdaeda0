/*
 * Builds a game's detail page from one game id: header, discount and tags, coupon and gift counts,
 * server news, description with an image or video strip, the community group card, chosen comments
 * and a grid of related games. initView reads the id from the arguments and wires adapters, the
 * scroll and switch listeners and the click handler. loadData fetches the detail into
 * gameTopDetail, and showGameDetail binds it and starts the image and comment requests. onResume
 * refreshes the group card. The click handler reads gid, gameTopDetail and the group fields, so
 * their values depend on which requests have finished.
 */
package com.tellerel.core.pager.gamedetail.newdetail

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gushenge.core.base.ServerConfig
import com.gushenge.core.base.fragment.BaseVmDbFragment
import com.gushenge.core.beans.DownTaskBean
import com.gushenge.core.beans.GameNewBean
import com.gushenge.core.beans.Pinglun
import com.gushenge.core.constants.IntentKeys
import com.gushenge.core.constants.UserConfig
import com.gushenge.core.impls.CommentImpl
import com.gushenge.core.requests.GameRequest
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tellerel.core.R
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.activities.CommentDetailActivity
import com.tellerel.core.adapters.GameLikeAdapter
import com.tellerel.core.databinding.FragmentGameDetailnewBinding
import com.tellerel.core.databinding.HeaderGameDetailVideoBinding
import com.tellerel.core.pager.gamedetail.GameCommentActivity
import com.tellerel.core.pager.weal.gift.GiftOCouponRecordActivity
import com.tellerel.core.uis.GallerySnapHelper
import com.tellerel.core.utils.bindDiscountAndTags
import com.tellerel.core.utils.chg
import com.tellerel.core.utils.getSign
import com.tellerel.core.utils.getTimestamp
import com.tellerel.core.utils.gotoActivity
import com.tellerel.core.utils.initVideo
import com.tellerel.core.utils.isCommunityHidden
import com.tellerel.core.utils.isLogin
import com.tellerel.core.utils.loadImage
import com.tellerel.core.utils.previewImages
import com.tellerel.core.utils.showSharePopup
import com.tellerel.core.utils.showToast
import com.tellerel.core.utils.startGameDetail
import com.tellerel.core.utils.visible
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.litepal.LitePal

class GameDetailNewFragment :
    BaseVmDbFragment<GameDetailNewViewModel, FragmentGameDetailnewBinding>(R.layout.fragment_game_detailnew) {
    /**
     * Stays empty until initView reads the "gid" argument; every request and built URL uses it.
     */
    var gid = ""
    var firstLoad = false
    /**
     * Holds a default bean until loadData succeeds, so click handlers used before then read
     * default fields.
     */
    var gameTopDetail = GameNewBean()
    val imageAdapter = GameDetailImageAdapter()
    val commentAdapter = GameDetailCommentAdapter()
    /**
     * Filled only by a non-null loadQunInfo response; until then openGuide opens the browser with
     * empty title and url.
     */
    var qunUrl = ""
    var qunName = ""

    companion object {


        /**
         * Stores the id under "gid", the same key initView reads back, so both strings must stay
         * the same.
         */
        fun newInstance(gid: String): GameDetailNewFragment {
            val bundle = Bundle()
            bundle.putString("gid", gid)
            val fragment = GameDetailNewFragment()
            fragment.arguments = bundle
            return fragment
        }


    }

    /**
     * A null response leaves the group card unchanged. When the community is hidden the card stays
     * invisible, but its texts and qunName and qunUrl are still filled.
     */
    private fun loadQunInfo() {
        GameRequest.getQunInfo(gid) {
            if (it != null) {
                if (!requireContext().isCommunityHidden()) {
                    db.conQun.visible = true
                }
                db.tvQunName.text = it.name
                db.tvQunJoin.text = if (it.is_join == "0") "加入群聊" else "查看消息"
                db.tvQunMessage.text = it.new_xiaoxi
                val span = SpannableStringBuilder("已有" + it.num + "人加入")
                // The count starts right after the two-character prefix "已有", so the colored range
                // is 2 to 2 + num.length; for num "125" characters 2 to 5 turn orange and "人加入"
                // keeps the default color.
                span.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FC944F")),
                    2,
                    it.num.length + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                db.tvQunNum.text = span
                qunName = it.name
                qunUrl = it.url


            }
        }
    }

    /**
     * Retry reruns the whole detail load, which also rebinds everything showGameDetail sets.
     */
    override fun onRetry() {
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the join state and latest message update after returning from
        // the group page.
        loadQunInfo()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the shared player so the header video does not keep playing when the fragment is
        // paused.
        GSYVideoManager.onPause()
    }

    /**
     * On code 1 it builds a four-column grid and a new adapter over the returned list, so each
     * call replaces the previous adapter. Any other code hides both the section header and the
     * list.
     */
    fun loadLikeGames() {
        viewModel.getLikeGame {
            if (code == 1) {
                db.like.layoutManager = GridLayoutManager(requireContext(), 4)
                val adapter =
                    GameLikeAdapter(R.layout.game_detail_like_item, data)
                view?.findViewById<RecyclerView>(R.id.like)!!.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->
                    startGameDetail(data[position].id.toString())
                }

            } else {
                db.rela.visible = false
                db.like.visible = false
            }
        }
    }


    override fun loadData() {
        // Code 0 shows the server message and returns, leaving the previous gameTopDetail and
        // bound views in place.
        viewModel.getGameDetail(gid) {
            if (code == 0) {
                hostContext().showToast(message)
                return@getGameDetail
            }
            gameTopDetail = this
            UserConfig.gameName = gameTopDetail.name
            showGameDetail()

            // status() runs in a GlobalScope coroutine, so it is not cancelled with the fragment.
            GlobalScope.launch {
                status()
            }


        }
    }

    fun showGameDetail() {
        // Other observers of the "game_gameTopDetail" key receive the freshly loaded bean.
        LiveEventBus.get<GameNewBean>("game_gameTopDetail")
            .post(gameTopDetail)
        bindDiscountAndTags(
            requireContext(),
            gameTopDetail.zhekou,
            db.tvZhekou,
            db.llZhekou,
            gameTopDetail.tuijian,
            db.tvTuiJian,
            gameTopDetail.biaoqian,
            db.rev
        )


        // The iOS badge shows only for system "3", while the Android badge is always shown.
        db.iviOS.visible = gameTopDetail.system == "3"


        db.ivAndroid.visible = true


        db.tvNumber.text = gameTopDetail.number


        // name2 is only ever hidden here, never made visible again, so its visibility comes from
        // the layout.
        if (gameTopDetail.name2.isNullOrEmpty()) {
            db.name2.visible = false
        } else {

            db.name2.text = gameTopDetail.name2
        }
        db.icon.loadImage(gameTopDetail.icon)
        db.tvName.text = gameTopDetail.name
        db.tvPoint.text = gameTopDetail.point


        // The coupon label is set inside this callback whatever its code. A literal "null" counts
        // as missing, so smallCoupon "5" and maxCoupon "50" give "领取5～50优惠券", and otherwise the
        // plain label shows.
        viewModel.getGameImg(gid) {
            if (gameTopDetail.smallCoupon.isNullOrEmpty() || gameTopDetail.maxCoupon.isNullOrEmpty() || gameTopDetail.smallCoupon == "null" || gameTopDetail.maxCoupon == "null") {
                db.tvCoupon.text = "领取优惠券"
            } else {
                db.tvCoupon.text =
                    "领取" + gameTopDetail.smallCoupon + "～" + gameTopDetail.maxCoupon + "优惠券"
            }
            if (code == 1) {
                db.tvContent.text = content


                db.tvContent.x(true)
                // The strip is hidden only when there is neither a video URL nor any image.
                if (imgs.video.video_url.isNullOrEmpty() && imgs.imgs.isNullOrEmpty()) {
                    db.revImg.visible = false
                }

                // Both click handlers below build their URL when tapped, so the timestamp and the
                // uid signature are fresh for each tap.
                when (is_fxplay) {
                    1 -> {
                        db.fxw.visible = true
                        db.fxwIcon.loadImage(fxplay_icon)
                        db.fxwName.text = fxplay_name + " · " + fxplay_name2
                        db.fxwContent.text = fxplay_content

                        db.fxwRule.setOnClickListener {
                            val endUrl = fxplay_guize_url + "&uid=" + UserConfig.uid + "&t=" + getTimestamp() + "&sign=" + getSign(
                                UserConfig.uid
                            )

                            arrayOf(
                                IntentKeys.title to "放心玩",
                                IntentKeys.url to endUrl
                            ).let {
                                requireActivity().gotoActivity<BrowserActivity>(*it)
                            }
                        }




                        db.fxw.setOnClickListener {
                            val endUrl =
                                fxplay_url + "&uid=" + UserConfig.uid + "&t=" + getTimestamp() + "&sign=" + getSign(
                                    UserConfig.uid
                                )

                            arrayOf(
                                IntentKeys.title to "放心玩",
                                IntentKeys.url to endUrl
                            ).let {
                                requireActivity().gotoActivity<BrowserActivity>(*it)
                            }
                        }
                    }
                    else -> {
                        db.fxw.visible = false
                    }
                }

                db.conSwitch.visible = imgs.video.video_url.isNotEmpty()
                // Earlier headers are removed first, so reloading never stacks two videos. The
                // header sits before the images, which is why the switch scrolls between the video
                // at the start and the images after it. The player is set up inside post, so it
                // starts after the inflated view has been queued for layout.
                if (imgs.video.video_url.isNotEmpty()) {
                    db.conSwitch.visible = true
                    imageAdapter.removeAllHeaderView()
                    val videoBinding = HeaderGameDetailVideoBinding.inflate(layoutInflater)
                    videoBinding.scv.post {
                        videoBinding.scv.initVideo(
                            imgs.video.video_url,
                            imgs.video.video_pic
                        )
                        videoBinding.scv.startPlayLogic()
                    }
                    imageAdapter.addHeaderView(videoBinding.root)

                }
                // Missing welfare text hides both its label and its body; otherwise the text goes
                // to tvFuLI through chg.
                if (fuli.isNullOrEmpty()) {
                    db.tvFL.visible = false
                    db.tvFuLI.visible = false
                } else {
                    requireActivity().chg(db.tvFuLI, fuli)
                }


                // Replaces the whole image list, keeping any video header added above.
                imageAdapter.setNewInstance(imgs.imgs)


            }
        }
        // 强制关闭 couponOpen，领券入口始终显示
        gameTopDetail.couponOpen = 0
        // couponOpen was just set to 0, so the entry is always visible, and later reads of
        // gameTopDetail.couponOpen also see 0.
        db.conGL.visible = gameTopDetail.couponOpen != 1

        // Empty or "0" counts hide the badge; the gift count below follows the same rule.
        if (gameTopDetail.couponNum.isNullOrEmpty() || gameTopDetail.couponNum == "0") {
            db.tvFanLiL.visible = false
        } else {
            db.tvFanLiL.visible = true
            db.tvFanLiL.text = gameTopDetail.couponNum
        }

        if (gameTopDetail.lbNum.isNullOrEmpty() || gameTopDetail.lbNum == "0") {
            db.tvlbL.visible = false
        } else {
            db.tvlbL.visible = true
            db.tvlbL.text = gameTopDetail.lbNum
        }


        // Null servers hides the section. Code 0 shows the server's message. Otherwise the first
        // entry's time and name are shown, and runCatching swallows an empty list, leaving the
        // previous text.
        if (gameTopDetail.servers == null) {

            db.kaifu.visible = false
        } else {
            if (gameTopDetail.servers!!.code == 0) {

                db.tvKaifu.text = gameTopDetail.servers!!.message
            } else {

                kotlin.runCatching {
                    db.tvKaifu.text =
                        "开服动态:  " + gameTopDetail.servers!!.data[0].createTime + "  " + gameTopDetail.servers!!.data[0].serverName
                }

            }

        }


        // The icon appears only when there is alert text, and showAlert also returns early when it
        // is empty.
        db.ivGameMore.visible = !gameTopDetail.alert.isNullOrEmpty()
        if (!requireContext().isCommunityHidden()) {


            // Chosen comments are fetched only when the community is shown. Code 1 replaces the
            // list and shows or hides the section by emptiness, and any other code leaves the list
            // untouched.
            CommentImpl.getChoiceComments { code, resp ->
                when (code) {
                    1 -> {
                        commentAdapter.setNewInstance(resp.data.new_pinglun)
                        resp.data.new_pinglun.isNotEmpty().let {
                            if (it) {
                                db.plAll.visible = true
                                db.pinglun.visible = true

                            } else {

                                db.plAll.visible = false

                                db.pinglun.visible = false

                            }
                        }

                    }

                }

            }
        } else {

            db.plAll.visible = false

        }
    }


    /**
     * Any missing argument leaves gid empty. Switching on smooth-scrolls the strip to position 2,
     * and switching off jumps back to position 0 with no offset.
     */
    override fun initView(savedInstanceState: Bundle?) {
        gid = arguments?.getString("gid") ?: ""

        db.switchMaterial.setOnCheckedChangeListener { _, isChecked ->
            setTabSelected(isChecked)
            if (isChecked) {
                db.revImg.smoothScrollToPosition(2)
            } else {
                (db.revImg.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)

            }
        }
        GallerySnapHelper().attachToRecyclerView(db.revImg)

        db.pinglun.layoutManager = LinearLayoutManager(requireContext())
        db.pinglun.adapter = commentAdapter

        // This view is shown while the comment adapter holds no items.
        val emptyView: View = LayoutInflater.from(requireContext()).inflate(R.layout.empty, null)
        emptyView.findViewById<TextView>(R.id.tv1).text = "暂无评论"
        commentAdapter.setEmptyView(emptyView)

        // The layout binding calls the handler's methods, so a new instance is set here once views
        // exist.
        db.click = clickHandler()

        db.revImg.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        db.revImg.adapter = imageAdapter
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            CommentDetailActivity.start(requireContext(), adapter.data[position] as Pinglun)
        }
        // Keeps the switch labels in step with scrolling. With item 0 first, the first tab stays
        // selected until its left edge passes 20dp off screen; at density 3 that threshold is
        // -60px, so left -61 selects the second state. Any later first item also selects it.
        db.revImg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                if (firstVisibleItem == 0) {
                    // 获取第一个item的左上角坐标
                    val firstItemView = layoutManager.findViewByPosition(0)
                    if (firstItemView != null) {
                        if (firstItemView.left.toFloat() < -(recyclerView.context.resources.displayMetrics.density * 20)) {
                            setTabSelected(true)
                        } else {
                            setTabSelected(false)
                        }
                    }
                } else {
                    setTabSelected(true)
                }
            }
        })


        // Hiding the community also hides the comments and the related-games sections.
        if (requireContext().isCommunityHidden()) {
            db.relaPL.visible = false
            db.pinglun.visible = false
            db.rela.visible = false
            db.like.visible = false
        }


        // A tap opens the preview on the adapter's whole data list at the tapped position.
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            previewImages(adapter.data as ArrayList<*>, position)
        }
    }

    fun clearState() {

    }

    /**
     * An inner class, so every method reads the fragment's current gid, gameTopDetail and group
     * fields.
     */
    inner class clickHandler {
        /**
         * The cast requires the fragment to be hosted by GameDetailNewActivity.
         */
        fun goBack() {
            (requireActivity() as GameDetailNewActivity).goBack()
        }

        /**
         * When isLogin() is false nothing further happens here. Otherwise the rebate form opens
         * with gid, member id, uid, timestamp and signature in its query.
         */
        fun applyRebate() {

            if (isLogin()) {
                arrayOf(
                    IntentKeys.title to "返利申请",
                    IntentKeys.url to ServerConfig.baseUrl + "/?ct=app&ac=shenqing&gid=${gid}&member=${UserConfig.memberId}&uid=${UserConfig.uid}&t=${getTimestamp()}&sign=${
                        getSign(
                            UserConfig.uid
                        )
                    }",
                ).let {
                    requireActivity().gotoActivity<BrowserActivity>(*it)
                }
            }
        }

        /**
         * Shares with whatever gameTopDetail holds, which is the default bean before the first
         * successful load.
         */
        fun share() {
            requireActivity().showSharePopup(
                share = gameTopDetail.fenxiang,
                gname = gameTopDetail.name,
                guideTitle = gameTopDetail.summary,
                giconUrl = gameTopDetail.icon
            )

        }

        /**
         * Opens the comment screen for this game with nulls and 0 for the remaining arguments,
         * passing the game's name and icon.
         */
        fun openComments() {
            if (isLogin()) {
                GameCommentActivity.start(
                    requireActivity(),
                    gid,
                    null,
                    null,
                    0,
                    null,
                    gameTopDetail.name,
                    gameTopDetail.icon
                )
            }
        }

        fun showLikeGames() {

            loadLikeGames()
        }

        fun showAlert() {
            if (gameTopDetail.alert.isNullOrEmpty()) {
                return
            }

            requireContext().showAlert(gameTopDetail.alert)
        }

        /**
         * Opens the group page from loadQunInfo's values, which stay empty until that request
         * returns data.
         */
        fun openGuide() {
            if (isLogin()) {

                arrayOf(
                    IntentKeys.title to qunName,
                    IntentKeys.url to qunUrl,
                ).let {
                    requireActivity().gotoActivity<BrowserActivity>(*it)
                }
            }
        }

        /**
         * Type 1 with the lb_list action. The timestamp and signature are computed per tap.
         */
        fun openCouponList() {


            if (isLogin()) {
                val userStamp = getTimestamp()
                val sign = getSign(
                    UserConfig.uid
                )
                val url =
                    ServerConfig.baseUrl + "/?ct=app2021&ac=lb_list&uid=${UserConfig.uid}&t=${userStamp}&sign=${sign}&gid=${gid}&member_id=${UserConfig.memberId}"

                GiftOCouponRecordActivity.start(requireContext(), 1, url, gid)
            }


        }


        /**
         * The same as openCouponList but with type 2 and the coupon1 action.
         */
        fun openCouponRecord() {

            if (isLogin()) {
                val userStamp = getTimestamp()
                val sign = getSign(
                    UserConfig.uid
                )


                val url =
                    ServerConfig.baseUrl + "/?ct=app2021&ac=coupon1&uid=${UserConfig.uid}&t=${userStamp}&sign=${sign}&gid=${gid}&member_id=${UserConfig.memberId}"


                GiftOCouponRecordActivity.start(requireContext(), 2, url, gid)
            }

        }


    }


    /**
     * The active label turns white and the other uses font_33, and the switch is set to match, so
     * scroll-driven calls also move the switch.
     */
    fun setTabSelected(isFirst: Boolean) {
        if (isFirst) {
            db.tvSwitchFirst.setTextColor(Color.WHITE)
            db.tvSwitchSecond.setTextColor(resources.getColor(R.color.font_33))
            db.switchMaterial.isChecked = true
        } else {
            db.tvSwitchFirst.setTextColor(resources.getColor(R.color.font_33))
            db.tvSwitchSecond.setTextColor(Color.WHITE)
            db.switchMaterial.isChecked = false
        }
    }

    //判断是否安装了游戏
    fun isAppInstalled(): Boolean {
        // Without a package name it looks up the saved download task by the game's download URL
        // and checks that task's package. A failed query gives an unsaved bean and returns false,
        // and an unknown package also returns false.
        if (gameTopDetail.androidPackage.isNullOrEmpty()) {
            val task: DownTaskBean = try {
                LitePal.where(
                    "url = ?", gameTopDetail.aurl
                ).findFirst(DownTaskBean::class.java)
            } catch (e: Throwable) {
                DownTaskBean()
            }

            if (task.isSaved) {
                try {
                    requireActivity().packageManager.getApplicationInfo(
                        task.packageName,
                        0
                    )
                    return true
                } catch (e: PackageManager
                .NameNotFoundException) {
                    return false
                }
            } else {

                return false
            }

        } else {

            try {
                requireActivity().packageManager.getApplicationInfo(
                    gameTopDetail.androidPackage,
                    0
                )
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }

        }
    }
}
