/*
 * Generates one level's layout from its id alone, then holds the run state that other code reads
 * and writes: state, score, playTime and the girl. The constructor fills the tiles first, then
 * places bonuses on tile rows with one spot light each, then creates the girl on row 0 facing the
 * path's first step. Many properties are second names for the same fields, so writing status
 * writes state.
 */
package game

import android.util.SparseArray
import app.render.GameState
import app.render.Vector3
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import java.util.Random

/**
 * One level: a zigzag of tiles over the water (tile i at (x_i, i, groundHeight), x_{i+1} = x_i ± 1),
 * bonuses with their spot lights, the girl and the run state. Built anew for each level id; the
 * same id always gives the same path.
 */
class Level(val id: Int, val app: GameApplicationFull) {
    @Volatile
    var state = GameState.New
    /** Rows 0 until length hold a tile. */
    val length = Math.min(100, 40 + 5 * id)
    /** Height of the tile tops; the water surface is z = 0. */
    val groundHeight = 0.3f
    /**
     * One tile per row, keyed by row: id 0 gives 40 rows, id 6 gives 70, and from id 12 on the cap
     * of 100 holds.
     */
    val tiles = SparseArray<Vector3>()
    val bonuses = SparseArray<Vector3>()
    /** Spot light of each bonus row: x, y, z, radius, r, g, b, a. */
    val bonusColors = SparseArray<FloatArray>()
    var bonusCount = 0
    var score = 0
    /** Seconds spent in Win or GameOver. */
    var playTime = 0f
    val endDelay = 2.0f
    val failDelay = 2.0f
    var girl: Girl? = null

    /** The girl moves while the level is played and after it ends. */
    fun isRunning() = state == GameState.Progress || state == GameState.Win || state == GameState.GameOver

    fun isEnded() = state == GameState.Win || state == GameState.GameOver

    fun isStopped() = !isRunning()

    // The other names the callers use for the same values.
    val index get() = id
    val number get() = id
    var status: GameState
        get() = state
        set(value) { state = value }
    val points get() = tiles
    val waypoints get() = tiles
    val positions get() = bonuses
    val colors get() = bonusColors
    val pointData get() = bonusColors
    val lastIndex get() = length
    val depth get() = groundHeight
    val statusTime get() = playTime

    init {
        // Seeding from the id makes the layout repeat for each id; id 1 seeds 7936.
        val random = Random(id * 7919L + 17)
        var x = 0
        var dir = 1
        var run = 0
        for (i in 0 until length) {
            tiles.put(i, Vector3(x.toFloat(), i.toFloat(), groundHeight))
            // Runs of 1 to 4 equal turns, then the path turns the other way.
            if (run <= 0) {
                // run starts at 0, so the first pass flips dir from 1 to -1: tile 0 is at x 0 and
                // tile 1 at x -1 for every id.
                dir = -dir
                run = 1 + random.nextInt(4)
            }
            x += dir
            run--
        }
        val palette = arrayOf(
            floatArrayOf(1f, 0.3f, 0.3f), floatArrayOf(0.3f, 1f, 0.3f), floatArrayOf(0.3f, 0.5f, 1f),
            floatArrayOf(1f, 1f, 0.3f), floatArrayOf(1f, 0.4f, 1f)
        )
        // One bonus in about every eight rows, never on the first or the last rows.
        var row = 4 + random.nextInt(4)
        // First bonus on row 4 to 7, then gaps of 5 to 10 rows; with 40 rows the last bonus can be
        // no later than row 36.
        while (row < length - 3) {
            val tile = tiles.get(row)
            bonuses.put(row, Vector3(tile.components[0], tile.components[1], groundHeight))
            val c = palette[random.nextInt(palette.size)]
            bonusColors.put(row, floatArrayOf(tile.components[0], tile.components[1], groundHeight, 1.5f, c[0], c[1], c[2], 1f))
            bonusCount++
            row += 5 + random.nextInt(6)
        }
        val g = Girl(this)
        // Only the height needs setting, since row 0's tile sits at x 0 and y 0.
        g.position.components[2] = groundHeight
        // The first step always goes left, so this is false for every id.
        g.movingRight = tiles.get(1).components[0] > tiles.get(0).components[0]
        girl = g
    }

    /** The girl runs diagonally: one row forward and one unit to her side per unit of way. */
    class Girl(val level: Level) {
        /**
         * Starts at the origin; speed below grows with the id: 2 rows per second at id 0, 3 at id
         * 10, capped at 5 from id 30.
         */
        val position = Vector3(0f, 0f, 0f)
        /** Rows per second. */
        var speed = Math.min(5f, 2f + 0.1f * level.id)
        var speedFactor = 1f
        @Volatile
        var movingRight = true

        fun x() = position.components[0]

        fun y() = position.components[1]

        fun setX(x: Float) {
            position.components[0] = x
        }

        val x get() = x()
        val progress get() = y()
        var facingRight: Boolean
            get() = movingRight
            set(value) { movingRight = value }
    }
}
