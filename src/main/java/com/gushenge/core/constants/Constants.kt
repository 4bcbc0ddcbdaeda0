/*
 * Intent extra keys and process-wide user state; an empty uid counts as signed out.
 */
package com.gushenge.core.constants

object IntentKeys {
    const val title = "title"
    const val url = "url"
}

object UserConfig {
    var uid = ""
    var memberId = ""
    var gameName = ""
}
