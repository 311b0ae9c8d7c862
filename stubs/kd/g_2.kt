// Stand-in for the PremiumHelper SDK's rate-dialog style, under the obfuscated name PremiumSetup
// calls: the call-to-action colour resource and five optional values the app leaves null.
package kd

class g_2(val a: Int, val b: Int?, val c: Int?, val d: Int?, val e: Int?, val f: Int?)
