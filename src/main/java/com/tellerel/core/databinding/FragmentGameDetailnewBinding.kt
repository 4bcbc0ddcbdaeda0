/*
 * Binding for the game detail layout that finds each view through a delegate rather than generated
 * code. Setting click attaches a handler's methods to nine fixed ids in one step.
 */
package com.tellerel.core.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellerel.core.R
import com.tellerel.core.pager.gamedetail.newdetail.GameDetailNewFragment
import foldtext.FoldTextView
import kotlin.reflect.KProperty

class FragmentGameDetailnewBinding(val root: View) {
    // Each view is found by its property's name, its id.
    private operator fun <T : View> View.getValue(binding: Any, property: KProperty<*>): T =
        findViewById(resources.getIdentifier(property.name, "id", context.packageName))

    /**
     * Property names must match the layout's id names exactly, letter case included.
     */
    val icon: ImageView by root
    val tvName: TextView by root
    val name2: TextView by root
    val tvPoint: TextView by root
    val tvNumber: TextView by root
    val iviOS: View by root
    val ivAndroid: View by root
    val ivGameMore: View by root
    val tvStatus: TextView by root
    val llZhekou: View by root
    val tvZhekou: TextView by root
    val tvTuiJian: TextView by root
    val rev: ViewGroup by root
    val conGL: View by root
    val tvCoupon: TextView by root
    val tvFanLiL: TextView by root
    val tvlbL: TextView by root
    val kaifu: View by root
    val tvKaifu: TextView by root
    val conSwitch: View by root
    val tvSwitchFirst: TextView by root
    val switchMaterial: Switch by root
    val tvSwitchSecond: TextView by root
    val revImg: RecyclerView by root
    val tvContent: FoldTextView by root
    val tvFL: View by root
    val tvFuLI: TextView by root
    val fxw: View by root
    val fxwIcon: ImageView by root
    val fxwName: TextView by root
    val fxwContent: TextView by root
    val fxwRule: View by root
    val conQun: View by root
    val tvQunName: TextView by root
    val tvQunJoin: TextView by root
    val tvQunMessage: TextView by root
    val tvQunNum: TextView by root
    val rela: View by root
    val like: RecyclerView by root
    val relaPL: View by root
    val plAll: View by root
    val pinglun: RecyclerView by root

    /**
     * Assigning null returns early, so the previous handler stays and no listener is removed.
     */
    var click: GameDetailNewFragment.clickHandler? = null
        set(c) {
            field = c ?: return
            // setOnClickListener replaces a view's listener, so assigning another handler rebinds
            // all nine ids instead of adding to them.
            fun on(id: Int, handler: () -> Unit) = root.findViewById<View>(id).setOnClickListener { handler() }
            // back, rebate, share, comment and lb have no property here; this is the only place
            // they are bound.
            on(R.id.back, c::goBack)
            on(R.id.rebate, c::applyRebate)
            on(R.id.share, c::share)
            on(R.id.comment, c::openComments)
            on(R.id.rela, c::showLikeGames)
            on(R.id.ivGameMore, c::showAlert)
            on(R.id.conQun, c::openGuide)
            on(R.id.lb, c::openCouponList)
            on(R.id.conGL, c::openCouponRecord)
        }
}
