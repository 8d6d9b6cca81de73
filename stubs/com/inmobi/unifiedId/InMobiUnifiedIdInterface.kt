// Stand-in for the InMobi ad SDK's unified-id callback; no job of the game reaches it.
package com.inmobi.unifiedId

interface InMobiUnifiedIdInterface
