package util

/** Keeps a player volume within 0..1. */
fun limitVolume(volume: Float): Float = volume.coerceIn(0f, 1f)
