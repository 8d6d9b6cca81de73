/*
 * Hosts the game in a full-screen activity. onCreate nests a GL view inside two frame layouts and
 * renders it through the application's renderer, passing 45, the value logged as the fps. It also
 * hides the system bars, installs the touch listener and links the volume keys to music. Pause and
 * resume keep the GL view, the game state and the music in step. Start and stop time each visible
 * session. Back presses release ads and go to the current screen's back listener.
 */
package asd.kids_games.princess_7_zigzag

import insets.InsetsHelper
import callbacks.BackCallbackHelper
import tasks.BlockingRunner
import android.app.Activity
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import app.graphics.TouchDispatcher
import app.listener.BackInvokedListener
import app.render.WaitForTouchDispatcher
import app.render.GameGLView
import app.render.GameState
import app.render.Logger
import app.render.SurfaceRenderer
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull

class GameActivity : Activity() {

    companion object {
        const val INITIAL_FLAG = 0
    }

    lateinit var myApplication: GameApplicationFull
    lateinit var mainFrame: FrameLayout
    lateinit var gameFrame: FrameLayout
    var glView: GameGLView? = null
    var startTimeNanos = 0L


    override fun onBackPressed() {
        System.out.println("onBackPressed")
        myApplication.adManager()?.releaseAll()
        try {
            myApplication.renderer().screen().backListener?.onBack()
        } catch (e: Throwable) {
            Logger.printError(myApplication.logger(), e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the application object is not a GameApplicationFull, so the activity
        // cannot start under any other application class.
        myApplication = getApplication() as GameApplicationFull
        // Stores this activity on the application object so other code can reach it through that
        // object.
        myApplication.activity = this
        // Must run before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        mainFrame = FrameLayout(this)
        setContentView(mainFrame)

        gameFrame = FrameLayout(this)
        mainFrame.addView(gameFrame)

        glView = GameGLView(this)
        gameFrame.addView(glView)

        System.out.println("fps set to" + 45)
        glView?.let { v ->
            v.setRenderer(
                SurfaceRenderer(
                    myApplication.renderer(), false, 45
                )
            )

        }

        when {
            // API 30 and up use the insets controller to hide both bars. Older versions fall back
            // to FLAG_FULLSCREEN.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                window.getInsetsController()?.apply {
                    hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    InsetsHelper.configure(this)
                }
            }

            else -> {
                // Code for older devices
                window?.run {
                    setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            }
        }
        // The result of BlockingRunner.execute is cast to TouchDispatcher; any other type makes
        // this cast throw and onCreate fail.
        gameFrame.setOnTouchListener(BlockingRunner.execute(WaitForTouchDispatcher(myApplication, null)) as TouchDispatcher)
        // Makes the hardware volume keys change the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 back gestures arrive through this dispatcher callback, and onBackPressed
            // handles older versions.
            BackCallbackHelper.register(onBackInvokedDispatcher, BackInvokedListener(this, 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // If the volume key call throws, the error is logged and control falls through to the same
        // super call below, which runs outside any try.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            try {
                return super.onKeyDown(keyCode, event)
            } catch (e: Throwable) {
                Logger.printError(myApplication.logger(), e)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            try {
                return super.onKeyLongPress(keyCode, event)
            } catch (e: Throwable) {
                Logger.printError(myApplication.logger(), e)
            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            try {
                return super.onKeyUp(keyCode, event)
            } catch (e: Throwable) {
                Logger.printError(myApplication.logger(), e)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        glView?.onPause()
        // Only a game in Progress is moved to Pause, and the check uses identity; every other
        // state is left as it is.
        if (myApplication.gameEngine().state === GameState.Progress) {
            myApplication.gameEngine().state = GameState.Pause
        }
        // A null holder means no game is loaded, so there is no music to pause.
        myApplication.gameHolder?.let {
            it.game.musicPlayer().pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        glView?.onResume()

        myApplication.onActivityResume()
        try {
            // Errors from resuming the game are printed and swallowed, so the activity still
            // resumes.
            myApplication.gameHolder?.onResume()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reset on every start, so each start and stop pair is measured on its own with the
        // monotonic clock.
        startTimeNanos = System.nanoTime()
    }

    override fun onStop() {
        try {
            // Reports how long the activity stayed started, in seconds
            val gameTime_sec = (System.nanoTime() - startTimeNanos) / 1000000000
            // Integer division truncates: a session of 90.7 seconds, 90,700,000,000 ns, logs as
            // 90.
            myApplication.logger().logDebug("gameTime_sec", java.lang.Long.toString(gameTime_sec))
        } catch (ex: Throwable) {
            Logger.printError(myApplication.logger(), ex)
        }
        super.onStop()
    }
}
