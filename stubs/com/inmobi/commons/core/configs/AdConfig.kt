// Stand-in for the InMobi ad SDK's configuration class; no job of the game reaches it.
package com.inmobi.commons.core.configs

class AdConfig { class WebAssetCacheConfig }
