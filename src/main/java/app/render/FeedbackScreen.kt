/*
 * Screen that asks the user to rate the app. It holds the store button, two labels, and the OK and
 * store-then-menu buttons, and on back it switches the scene to the menu. Taps go first to the
 * base Screen, then to each item in subScreens, then to feedbackButton, so every item under the
 * tap acts, even where items overlap. openMarket opens the store page and ignores repeats through
 * lastRateTime.
 */
package app.render

import android.content.ComponentName
import android.content.Intent
import android.net.Uri

internal class FeedbackScreen(gameScene: GameScene) :
    Screen(gameScene) {

    private var lastRateTime: Long = 0
    private val subScreens = ArrayList<BaseSprite>()
    val feedbackButton = ButtonItem(this, 1)

    override fun onTap(x: Float, y: Float) {
        super.onTap(x, y)

        subScreens.forEach {
            it.run {
                if (hitTest(x, y))
                    onTap()
            }
        }

        feedbackButton.run {
            if (hitTest(x, y))
                onTap()
        }

    }

    init {
        // The two labels are not kept in subScreens, so onTap never hit-tests them.
        ButtonItem(this, 2)
        ButtonItem(this, 3)
        subScreens.add(ButtonItem(this, 0))
        subScreens.add(ButtonItem(this, 4))
    }

    override fun onBack() {
        scene.nextScreen = scene.getMenu()
    }

    /** The store and OK buttons leave through the back hook. */
    fun onShow() = onBack()

    override fun pause() {
        scene.engine.activity.getLogger()
        Logger.logTagged("TMP", "nextFragment= AskFeedback")
    }

    companion object {

        fun openMarket(screen: FeedbackScreen) {
            screen.run{
            // ignore repeated taps within two seconds
            if(System.currentTimeMillis() - lastRateTime < 2000) return
            try {
                lastRateTime = System.currentTimeMillis()

                val context = scene.engine.activity

                scene.engine.activity.getLogger()
                Logger.logDebug("Feedback", "go to market")
                val appPackageName = context.packageName
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
                // An installed Play Store app is launched directly by component; if no match is
                // found, the loop ends and the web page opens instead.
                val allMarketInfos = context.packageManager.queryIntentActivities(intent, 0)
                for (resolveInfo in allMarketInfos) {
                    if (resolveInfo.activityInfo.applicationInfo.packageName == "com.android.vending") {
                        val name = ComponentName(
                            resolveInfo.activityInfo.applicationInfo.packageName,
                            resolveInfo.activityInfo.name
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        intent.component = name
                        context.startActivity(intent)
                        return
                    }
                }
                // no Play Store app: open the store page in a browser
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Throwable) {
                // A failure to start either activity is logged and swallowed, so the tap simply
                // does nothing.
                Logger.printError(scene.engine.activity.getLogger(), e)
            }
        }
    }
    }
}
