// Stand-in for an ironSource ad SDK internal; no job of the game reaches it.
package com.ironsource.environment.thread

import java.util.concurrent.CountDownLatch

object IronSourceThreadManager { fun b(a: Runnable?, b: CountDownLatch?) {} }
