/*
 * A LinearSnapHelper under this name that adds no behavior.
 */
package com.tellerel.core.uis

import androidx.recyclerview.widget.LinearSnapHelper

class GallerySnapHelper : LinearSnapHelper()
