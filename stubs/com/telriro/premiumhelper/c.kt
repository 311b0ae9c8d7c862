// Stand-in: the PremiumHelper SDK's premium query under the obfuscated name MyApplication calls.
package com.telriro.premiumhelper

object c {
    fun c(): Boolean = c_2.c()
}
