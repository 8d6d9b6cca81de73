/*
 * Sets up the leaderboard overlay. Four ButtonSprites, the name field and the Keyboard are built
 * as fields, then init lays each one out, rateA first because the keyboard sizes itself from
 * rateA. Keys edit the login name in settings directly and keep the caret in cursor. The field
 * learns of an edit through text.editing.
 */
package app.render

import app.graphics.GameScreen
import kotlinx.coroutines.Job

/**
 * The menu's leaderboard overlay: a frame sliding up from the bottom (mode 0 shown, 1 hidden)
 * with the player's name field, an on-screen keyboard for it and the downloaded rates list.
 */
class ScrollRates(@JvmField val host: GameScreen) {
    /** Target slide position; scale moves toward it and maxRate is the laid-out value. */
    @JvmField var mode = 1f
    @JvmField var scale = 1f
    @JvmField var maxRate = 1f
    /** Set by a drag over the list; the list is refreshed once for it. */
    @JvmField var enabled = false
    @JvmField var job: Job? = null
    @JvmField var screen: PageScroller? = null
    @JvmField val rateA = ButtonSprite(this, 0)
    @JvmField val rateB: ButtonSprite? = ButtonSprite(this, 3)
    @JvmField val rateC = ButtonSprite(this, 1)
    @JvmField val rateD = ButtonSprite(this, 2)
    @JvmField val text = InputFieldSprite(this)
    @JvmField val velocityTracker = Keyboard()
    // The rows' scroller under another name.
    val scroller: PageScroller? get() = screen

    init {
        rateA.layout()
        rateB?.layout()
        rateC.layout()
        rateD.layout()
        text.layout()
        // Must follow rateA.layout, since update reads rateA's size and position.
        velocityTracker.update()
    }

    /** On-screen keyboard for the name; its keys are drawn and tapped only while enabled. */
    inner class Keyboard {
        @JvmField var enabled = false
        /** Index of the character before the caret; -1 puts it before the first one. */
        @JvmField var cursor = -1
        /**
         * Each character becomes one Key sprite, built once along with the Keyboard.
         */
        @JvmField val rates: List<List<BaseSprite>> =
            listOf("1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm<").map { row -> row.map { Key(it) } }

        /** Puts the caret after the name and lays the keys out. */
        fun start() {
            // An empty name gives -1, the slot before the first character.
            cursor = host.scene.app.loginName().length - 1
            update()
        }

        fun update() {
            val rowHeight = rateA.height * 0.14f
            val keyWidth = rateA.width / 10
            // The four rows fill a strip ending at rateA's edge y − height/2, with row 0 farthest
            // from it. keyWidth is a tenth of rateA's width, so ten-key rows span it exactly.
            val top = rateA.y - rateA.height / 2 - rates.size * rowHeight
            for ((r, row) in rates.withIndex()) {
                for ((i, key) in row.withIndex()) {
                    key.width = keyWidth
                    key.height = rowHeight
                    // Centres each row: in a 10-key row key 0 sits 4.5 widths left of rateA.x, and
                    // in the 8-key row 3.5.
                    key.x = rateA.x + (i - row.size / 2f + 0.5f) * keyWidth
                    key.y = top + (r + 0.5f) * rowHeight
                    key.layout()
                }
            }
        }

        /** A key: '<' deletes the character before the caret, any other inserts itself after it. */
        inner class Key(private val char: Char) : BaseSprite(host, host.scene.engine) {
            init {
                addTexture(renderer.buttonStyle)
                addTextureFlagged(renderer.resources.textTexture(char.toString()), true)
            }

            override fun flush() {
                if (enabled) super.flush()
            }

            override fun onTap() {
                val app = host.scene.app
                val name = app.loginName()
                // Clamps cursor into −1..length−1, so a name changed elsewhere cannot push the
                // edit out of range.
                val at = Math.min(Math.max(-1, cursor), name.length - 1)
                // With "abc" and cursor 2, 'd' gives "abcd" with cursor 3; '<' then removes index
                // 3, giving "abc" with cursor 2. At −1, '<' changes nothing.
                val edited = if (char == '<') {
                    if (at < 0) return
                    cursor = at - 1
                    name.removeRange(at, at + 1)
                } else {
                    cursor = at + 1
                    name.substring(0, at + 1) + char + name.substring(at + 1)
                }
                // Stored under "login", value first and key second.
                app.settings().putValue(edited, "login")
                text.editing = true
            }
        }
    }
}
