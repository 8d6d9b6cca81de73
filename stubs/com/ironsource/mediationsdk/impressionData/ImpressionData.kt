// Stand-in for ironSource ad SDK classes; no job of the game reaches them.
package com.ironsource.mediationsdk.impressionData

class ImpressionData
interface ImpressionDataListener
