/*
 * Browser screen for the gift or coupon record page. Type 1 gets the title 礼包, any other type 优惠券,
 * and url is the page to load.
 */
package com.tellerel.core.pager.weal.gift

import android.content.Context
import android.content.Intent
import com.gushenge.core.constants.IntentKeys
import com.tellerel.core.activities.BrowserActivity

class GiftOCouponRecordActivity : BrowserActivity() {
    companion object {
        fun start(context: Context, type: Int, url: String, gid: String) = context.startActivity(
            Intent(context, GiftOCouponRecordActivity::class.java).putExtra(IntentKeys.title, if (type == 1) "礼包" else "优惠券").putExtra(IntentKeys.url, url)
        )
    }
}
