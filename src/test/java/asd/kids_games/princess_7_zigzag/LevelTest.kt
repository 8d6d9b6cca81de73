/*
 * Plays level 0 on a Device. start opens it through the menu and the start button, steer follows
 * the path row by row until the level ends, and place teleports a girl held still to test the
 * rules at exact points. The tests check what a win saves and unlocks, and that a replay keeps
 * only the best score. They also check that each control type turns her, that leaving the path
 * ends the level with a splash, and the distance and bonus radii.
 */
package asd.kids_games.princess_7_zigzag

import android.view.MotionEvent
import app.render.ControlType
import app.render.GameState
import game.Level
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The running level: start, controls, win and game over, bonuses, saving and the best score. */
@RunWith(RobolectricTestRunner::class)
class LevelTest {
    companion object {
        @JvmStatic @BeforeClass
        fun offline() = Offline.install()
    }

    private fun Device.go(vararg lines: String) = run(lines.toList())
    /**
     * toString makes Int and String settings compare as text; a missing key gives null.
     */
    private fun Device.saved(key: String) = app.settings().getValue(key)?.toString()

    /** Menu -> gameplay screen -> start button: the level waits in New until the button is pressed. */
    private fun Device.start(levelId: Int): Level {
        go("wait menu")
        // Set before the gameplay screen opens, so the level built there has this id.
        app.levelIdState().savedLevel = levelId
        go("tap 0.5 0.4", "wait gameplayScreen")
        val level = app.gameEngine()
        assertEquals(levelId, level.id)
        assertEquals(GameState.New, level.state)
        go("tap 0.5 0.5", "wait levelScene")
        assertNotEquals(GameState.New, level.state)
        return level
    }

    /** Steers along the path (turning [turnEarly] rows before the tile [corner]) until the level ends. */
    private fun Device.steer(level: Level, corner: Int = -1, turnEarly: Float = 0.45f) = waitFor(90_000) {
        val g = level.girl!!
        val y = g.y()
        val r = y.toInt()
        val a = level.tiles[r]
        val b = level.tiles[r + 1]
        if (a != null && b != null && level.state == GameState.Progress) {
            val c = level.tiles[corner + 1]
            // On the row before the corner tile, once y passes corner - turnEarly (6.55 for corner
            // 7), she heads for the tile after the corner instead of the centre line, cutting the
            // turn. With the default -1 and a y of 0 or more, she always follows the centre.
            g.movingRight = if (r + 1 == corner && y > corner - turnEarly && c != null) c.x() > b.x()
            else g.x() < a.x() + (b.x() - a.x()) * (y - r)
        }
        level.state != GameState.Progress
    }

    /** With the girl held still (speedFactor 0), puts her at (x, y) between frames and lets frames run. */
    private fun Device.place(level: Level, x: Float, y: Float): GameState {
        // The position is written while the level is in New, between frames, so the four frames in
        // Progress that follow judge her only at the new spot.
        level.state = GameState.New
        frames(2)
        level.girl!!.position.components[0] = x
        level.girl!!.position.components[1] = y
        level.state = GameState.Progress
        frames(4)
        return level.state
    }

    @Test
    fun steeredWinSavesUnlocksAndAReplayKeepsTheBest() {
        Device().use { d ->
            val level = d.start(0)
            d.steer(level)
            assertEquals(GameState.Win, level.state)
            assertTrue(level.bonusCount > 0)
            // Steering along the centre picks up every bonus, and each is worth one point.
            assertEquals(level.bonusCount, level.score)
            // After endDelay the result screen; the score is saved, the next level unlocked.
            assertTrue(d.waitFor(30_000) { d.screenName() == "resultScreen" })
            assertTrue(level.playTime > level.endDelay)
            // A won level runs on past its end instead of sinking.
            assertTrue(level.girl!!.y() > level.length)
            assertEquals(level.groundHeight, level.girl!!.position.components[2], 0f)
            assertEquals("${level.bonusCount}", d.saved("level_0"))
            assertEquals("${level.bonusCount}", d.saved("bonusesCount_0"))
            assertEquals("1", d.saved("levelId"))
            assertEquals(1, d.app.levelIdState().currentLevel)
            // The replay cuts the corner at a bonus on a turn and misses it.
            val replay = d.start(0)
            assertNotSame(level, replay)
            // The corner is the first bonus row whose neighbouring tiles share an x, where the
            // path turns back; cutting the turn there misses that bonus.
            val corner = (0 until replay.bonuses.size()).map { replay.bonuses.keyAt(it) }
                .first { replay.tiles[it - 1].x() == replay.tiles[it + 1].x() }
            d.steer(replay, corner)
            assertEquals(GameState.Win, replay.state)
            assertTrue(d.waitFor(30_000) { d.screenName() == "resultScreen" })
            // One bonus short, while the saved score and the total keep the better first run.
            assertEquals(level.bonusCount - 1, replay.score)
            assertEquals("${level.bonusCount}", d.saved("level_0"))
            assertEquals(level.bonusCount, d.app.progress().totalScore)
        }
    }

    @Test
    fun eachControlTurnsTheGirlAndLeavingThePathSinksHer() {
        Device().use { d ->
            val level = d.start(0)
            val girl = level.girl!!
            // speedFactor 0 holds her in place, so the strokes turn her without moving her off the
            // path.
            girl.speedFactor = 0f
            val toPath = girl.movingRight
            /** A touch stroke at y 0.5; the clock, whose time the touches carry, runs 20 ms a step. */
            fun stroke(x1: Float, x2: Float = x1, n: Int = if (x1 == x2) 1 else 8) = (0..n).forEach { i ->
                ShadowSystemClock.advanceBy(Duration.ofMillis(20))
                // The first event presses, the last lifts and any between move, at x interpolated
                // in n steps: a tap is just down and up, a drag nine events.
                d.touch(if (i == 0) MotionEvent.ACTION_DOWN else if (i == n) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, 0.5f)
                d.frames(2)
            }
            d.app.controlType = ControlType.buttons
            // With buttons, a touch in the half opposite her heading turns her that way.
            stroke(if (toPath) 0.25f else 0.75f)
            assertEquals("buttons: the touched half", !toPath, girl.movingRight)
            d.app.controlType = ControlType.swipes
            if (toPath) stroke(0.3f, 0.7f) else stroke(0.7f, 0.3f)
            assertEquals("swipes: along the path", toPath, girl.movingRight)
            d.app.controlType = ControlType.taptap
            stroke(0.5f)
            assertEquals("taptap: a tap flips", !toPath, girl.movingRight)
            assertEquals(GameState.Progress, level.state)
            // Heading away from the path: game over, she sinks and the water splashes where she fell.
            girl.speedFactor = 1f
            assertTrue(d.waitFor(10_000) { level.state == GameState.GameOver })
            assertTrue(d.waitFor(10_000) { girl.position.components[2] < 0f })
            val splash = (d.app.renderer().gameRenderer() as game.GameRenderer).effects!!.splashes[0][0]
            assertEquals(girl.x(), splash[0], 1f)
            assertEquals(girl.y(), splash[1], 1f)
            assertTrue(d.waitFor(30_000) { d.screenName() == "resultScreen" })
            assertTrue(level.playTime > level.failDelay)
            // A lost level saves no score.
            assertNull(d.saved("level_0"))
            assertNotSame(level, d.app.gameEngine())
        }
    }

    /** The rules: the 1.05 distance to this or the next tile, the 0.4 bonus radius, the best score. */
    @Test
    fun distanceBonusRadiusAndBestScore() {
        Device().use { d ->
            val level = d.start(0)
            level.girl!!.speedFactor = 0f
            val br = level.bonuses.keyAt(0)
            val bx = level.tiles[br].x()
            // 0.42 from the bonus tile's centre lies outside the 0.4 radius and 0.38 inside it.
            // The 0.38 spot scores the point and removes the bonus, and both spots are still on
            // the path.
            assertEquals(GameState.Progress, d.place(level, bx + 0.42f, br.toFloat()))
            assertEquals(0, level.score)
            assertEquals(GameState.Progress, d.place(level, bx + 0.38f, br.toFloat()))
            assertEquals(1, level.score)
            assertNull(level.bonuses[br])
            assertEquals(0f, level.bonusColors[br][7], 0f)
            // Row 1 lies on a straight run (x -1, then -2 in row 2): 1.04 from a tile or near the next is on the path.
            assertEquals(-2f, level.tiles[2].x(), 0f)
            // From (0.04, 1), tile 1 at x -1 is 1.04 away, inside 1.05. From (-2.3, 1.6), the next
            // tile at (-2, 2) is 0.5 away. From (0.06, 1) it is 1.06 to tile 1 and over 2 to tile
            // 2, so the level is over.
            assertEquals(GameState.Progress, d.place(level, 0.04f, 1f))
            assertEquals(GameState.Progress, d.place(level, -2.3f, 1.6f))
            assertEquals(GameState.GameOver, d.place(level, 0.06f, 1f))
            d.waitFor(30_000) { d.screenName() == "resultScreen" }
            // A won level with score 1, then a replay with 3: the best replaces it, the total counts it once.
            for (score in listOf(1, 3)) {
                val l = d.start(0)
                l.girl!!.speedFactor = 0f
                l.score = score
                val last = l.tiles[l.length - 1]
                // She stands at the last tile just past row length - 1, which wins at once with
                // the forced score.
                assertEquals(GameState.Win, d.place(l, last.x(), l.length - 1 + 0.01f))
                assertEquals("$score", d.saved("level_0"))
                d.waitFor(30_000) { d.screenName() == "resultScreen" }
            }
            // The best of 1 and 3 counts once, not their sum, and replaying level 0 leaves the
            // unlocked id at 1.
            assertEquals(3, d.app.progress().totalScore)
            assertEquals("1", d.saved("levelId"))
        }
    }
}
