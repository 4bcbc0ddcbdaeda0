/*
 * Adapter for the liked-games list. Each row layout must contain the platform text1 and icon
 * views, which get the game name and an image loaded from the icon URL.
 */
package com.tellerel.core.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gushenge.core.beans.LikeGame
import com.tellerel.core.utils.loadImage

class GameLikeAdapter(layoutResId: Int, data: MutableList<LikeGame>) :
    BaseQuickAdapter<LikeGame, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: LikeGame) {
        holder.setText(android.R.id.text1, item.name)
        holder.itemView.findViewById<ImageView>(android.R.id.icon).loadImage(item.icon)
    }
}
