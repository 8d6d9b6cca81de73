// Stand-in for Unity LevelPlay ad SDK classes; no job of the game reaches them.
package com.unity3d.mediation

class LevelPlayAdError
class LevelPlayAdInfo
class LevelPlayInitRequest
interface LevelPlayInitListener
