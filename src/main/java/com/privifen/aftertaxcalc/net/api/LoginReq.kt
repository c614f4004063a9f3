/*
 * Login request body: phone, the code entered, and two app identifiers.
 */
package com.privifen.aftertaxcalc.net.api

data class LoginReq(
    val phone: String,
    val code: String,
    val appName: String,
    val appId: String
)
