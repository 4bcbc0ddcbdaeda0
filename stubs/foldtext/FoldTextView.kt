// Stand-in for tvContent's text view library: x(true) folds the text to three lines; a tap toggles it.
package foldtext

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class FoldTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun x(fold: Boolean) {
        maxLines = if (fold) 3 else Int.MAX_VALUE
        setOnClickListener { x(!fold) }
    }
}
