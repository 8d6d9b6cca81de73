// Stand-in for an ad SDK internal (obfuscated name); no job of the game reaches it.
package I2

class k_2
