/*
 * Adapters for the detail page. The first uses an item view that is itself an ImageView and loads
 * a screenshot URL into it. The second puts a comment's name and content into the platform
 * two-line list item.
 */
package com.tellerel.core.pager.gamedetail.newdetail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gushenge.core.beans.Pinglun
import com.tellerel.core.R
import com.tellerel.core.utils.loadImage

class GameDetailImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_game_detail_image) {
    /**
     * The item layout's root must be an ImageView or the cast throws.
     */
    override fun convert(holder: BaseViewHolder, item: String) = (holder.itemView as ImageView).loadImage(item)
}

class GameDetailCommentAdapter : BaseQuickAdapter<Pinglun, BaseViewHolder>(android.R.layout.simple_list_item_2) {
    override fun convert(holder: BaseViewHolder, item: Pinglun) {
        // setText returns the holder, which lets the two calls chain.
        holder.setText(android.R.id.text1, item.name).setText(android.R.id.text2, item.content)
    }
}
