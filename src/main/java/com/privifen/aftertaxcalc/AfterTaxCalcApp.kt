/*
 * Initializes MMKV before the network layer when the app process starts, ahead of any activity.
 */
package com.privifen.aftertaxcalc

import android.app.Application
import com.privifen.aftertaxcalc.net.http.NetworkManager
import com.tencent.mmkv.MMKV

/** 应用入口：启动键值存储与网络层。 */
class AfterTaxCalcApp : Application() {

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        NetworkManager.init(this)
    }
}
