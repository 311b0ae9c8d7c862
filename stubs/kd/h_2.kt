// Stand-in for the PremiumHelper SDK's support e-mail pair, under the obfuscated name PremiumSetup
// calls: `a` the support address, `b` the VIP support address.
package kd

class h_2(val a: String, val b: String)
