// Stand-in for the InMobi ad SDK's public classes; no job of the game reaches it.
package com.inmobi.ads

class AdMetaInfo
class InMobiAdRequestStatus
class InMobiAudio { companion object { fun a(a: InMobiAudio?) {} } }
class InMobiBanner { companion object { fun a(a: InMobiBanner?, b: (() -> Unit)?) {} } }
