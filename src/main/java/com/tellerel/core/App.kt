/*
 * Application class that initializes LitePal before any activity starts.
 */
package com.tellerel.core

import android.app.Application
import org.litepal.LitePal

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        LitePal.initialize(this)
    }
}
