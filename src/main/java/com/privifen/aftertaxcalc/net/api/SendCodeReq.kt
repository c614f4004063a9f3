/*
 * Request body for the SMS send call: phone number plus app id.
 */
package com.privifen.aftertaxcalc.net.api

data class SendCodeReq(
    val phone: String,
    val appId: String
)
