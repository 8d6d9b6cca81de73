// Stand-in for the ExoPlayer media player's error class; no job of the game reaches it.
package com.google.android.exoplayer2

class ExoPlaybackException : Exception()
