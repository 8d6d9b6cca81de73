/*
 * Result screen that fades a full-screen background panel in over fadeFrames frames, then leaves
 * after fadeFrames plus holdFrames. update counts frames. On the frame the fade completes, it
 * chooses between an interstitial ad, a one-time feedback prompt and the game fragment. From frame
 * 240 on, it sends the owner to the game fragment regardless. resume advances the level by one
 * within maxLevel, and exit resets the counter so the next visit fades again.
 */
package app.render

import asd.kids_games.princess_7_zigzag_full.R
import kotlin.math.min
import app.graphics.GameScreen

class ResultScreen(scene: GameScene) : Screen(scene) {

    var frames = 0
    val fadeFrames = 60
    val holdFrames = 180
    val fadePanel = FixedTouchHandler(this, scene.engine).apply {
        addTexture(
            scene.engine.resources.createImage(R.drawable.background)
        )

        textures[0].apply {
            color = floatArrayOf(1f, 1f, 1f, 0f)
        }
        width = 1f
        height = 1f
        x = 0.5f
        y = 0.5f
    }

    override fun update() {

        val previous = frames++
        val a = owner
        if (previous <= fadeFrames) {
            fadePanel.textures[0].color.apply {
                // Alpha uses the count after the increment: frame 1 gives 0.02, frame 30 gives 0.5
                // and frame 60 gives 1.
                this[3] = 1f - minOf(0.98f, 1f - frames * 1.0f / fadeFrames)
            }
            if (frames == fadeFrames) {
                val e = a.app
                val t = a.app
                val ad = e.adsManager()

                if (ad != null && ad.hasLoadedAd()) {


                    a.renderer.app.logger().debug("TMP", "canShowInterstitialAd")

                    val ads = t.adsManager()
                    if (ads != null) {
                        val elapsed = System.currentTimeMillis() - ads.lastAdTime
                        val game = ads.app
                        // If the ad interval has not yet passed, nothing is chosen here and the
                        // screen waits for the hold timeout.
                        if (elapsed >= game.adInterval && ads.hasLoadedAd()) {
                            game.activity?.runOnUiThread { ads.showInterstitial() }
                        }
                    }

                } else {
                    // ask for feedback once, after at least five levels
                    val showFeedback = t.settings().getString("feedback")?.let { !it.toBoolean() } ?: true
                    if (showFeedback && t.progress().maxLevel >= 5) {
                        t.settings().put(true, "feedback")
                        // Setting lastAdTime to now makes the next ad wait a full interval counted
                        // from this prompt.
                        t.adsManager()?.lastAdTime = System.currentTimeMillis()

                        val current = t.renderer().gameScene()
                        current.nextFragment = current.askFeedback
                    } else

                        a.nextFragment = a.gameFragment()

                }
            }


        }



        if (frames >= fadeFrames + holdFrames) {
            a.nextFragment = a.gameFragment()
        }

        super.update()
    }

    override fun resume() {
        val a = owner
        val e = a.app
        val l = e.progress().maxLevel
        val ti = a.app
        // For example, with maxLevel 5 and level 3, l2 is 4 and level becomes 4; at level 5 it
        // stays 5.
        val l2 = min(l, ti.progress().level + 1)

        (e.progress()).apply {
            level = min(maxLevel, l2)
        }

        (a.gameFragment() as GameScreen).dialog?.apply {
            levelLabel?.apply {
                level = ti.progress().level
            }
        }




    }

    override fun pause() {
        owner.renderer.app.logger().debug("TMP", "nextFragment= ShowAds")



    }

    override fun exit() {

        frames = 0
    }

}
