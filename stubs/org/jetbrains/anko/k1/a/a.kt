// Stand-in for Anko's obfuscated helper i: sets a CompoundButton's checked-change listener.
package org.jetbrains.anko.k1.a

import android.widget.CompoundButton

fun CompoundButton.i(listener: (CompoundButton, Boolean) -> Unit) =
    setOnCheckedChangeListener { button, checked -> listener(button, checked) }
