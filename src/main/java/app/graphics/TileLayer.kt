/*
 * Builds and animates the tile models of a level as a model batch. At construction it loads one
 * Model3D and one texture array for each of six TileType values; load then turns level slot i into
 * a SceneNode with a model and texture chosen by the level index, a rotation, and up to three
 * nearby color entries. Nodes without colors go to the batch's opaqueModels and nodes with colors
 * go to overflowTiles, both keyed by i. Each update reads the girl's y and sets the frame blend of
 * the nodes just below it, and drawModels draws opaque nodes as a batch and overflow nodes as a
 * batch or one by one, depending on the speed control step. reset clears overflowTiles after the
 * base reset.
 */
package app.graphics

import android.opengl.GLES20.GL_LINEAR
import android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR
import android.util.SparseArray
import app.render.AbstractGlTexture
import app.render.Logger
import app.render.Model3D
import app.render.ModelBatch
import app.render.RenderSpeedControl_ByFPS_Steps
import app.render.SceneNode
import app.render.ShaderProgram
import app.render.Vector3
import game.GameRenderer
import game.Level
import app.camera.ViewProjectionControl
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Loads the tile models and textures of every [TileType], places the level's tiles
 * and fades them out behind the level progress.
 */
class TileLayer(val game: GameRenderer): ModelBatch(game) {
    /**
     * Holds the same kind of nodes as opaqueModels and uses the same index keys; update looks a
     * key up here only when opaqueModels has no node for it.
     */
    val overflowTiles = SparseArray<SceneNode>()
    /**
     * sqrt(2) * 0.0125 is about 0.0177; Ice is loaded 40 times larger, about 0.707.
     */
    private val tileSize = (sqrt(2.0) * 0.00625f * 2).toFloat()
    /**
     * Filled once in init; load looks up a model here by level type and dereferences it with !!,
     * so a type with no entry throws there.
     */
    private val tileSprites = HashMap<TileType, Model3D>()
    val tileFrames = HashMap<TileType, Array<AbstractGlTexture>>()
    /**
     * load reads colors from i - tileRange to i + tileRange, so at most 3 entries per tile.
     */
    private val tileRange = 1
    /**
     * Fade lag behind progress. update takes 0.02 off it per call while the level is stopped,
     * never below 0, and puts it back to 3.0 once the level moves.
     */
    private var fadeTime = 3.0f
    /**
     * The number of rows over which the blend rises from 0 to its 0.99 cap; update also starts its
     * loop this many rows below the fade distance.
     */
    private val tileSpan = 3.0f

    init {
        run {
            game.renderer.activity.logger()
            Logger.log("TTT loadAll r0")

            // Seven throwaway loads of the rock model; the results are not kept
            repeat(7) {
                Model3D(game.renderer,
                        resId = R.raw.tile_wooden8)
            }

            game.renderer.activity.logger()
            Logger.log("TTT loadAll r00")

            tileSprites[TileType.Rock] = Model3D(game.renderer,
                    resId = R.raw.tile_wooden8, size = tileSize,
                    lightSource = game.lightSource)
            tileSprites[TileType.Granit] = Model3D(game.renderer,
                    resId = R.raw.tile_granit1, size = tileSize,
                    lightSource = game.lightSource)
            tileSprites[TileType.Iron] = Model3D(game.renderer,
                    resId = R.raw.tile_iron1, size = tileSize,
                    lightSource = game.lightSource)
            // Only Ice is scaled by 40, and only Ice gets a rotation that depends on its
            // neighbours in load.
            tileSprites[TileType.Ice] = Model3D(game.renderer,
                    resId = R.raw.tile_ice, size = tileSize * 40,
                    lightSource = game.lightSource)
            tileSprites[TileType.Sand] = Model3D(game.renderer,
                    resId = R.raw.tile_sand, size = tileSize,
                    lightSource = game.lightSource)
            tileSprites[TileType.Lego] = Model3D(game.renderer,
                    resId = R.raw.tile_lego, size = tileSize,
                    lightSource = game.lightSource)

            game.renderer.activity.logger()
            Logger.log("TTT loadAll r1")

            // Arrays differ in length (Sand has 2, Rock 4), so load takes the frame index
            // modulo each array's own size.
            tileFrames[TileType.Rock] = arrayOf(
                    game.renderer.resources.loadTexture(R.drawable.tile_wooden1,
                            GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                        game.renderer.resources.loadTexture(R.drawable.tile_wooden2,
                                GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                            game.renderer.resources.loadTexture(R.drawable.tile_wooden3,
                                    GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                                game.renderer.resources.loadTexture(R.drawable.tile_wooden4,
                                        GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR)
            )

            tileFrames[TileType.Granit] = arrayOf(
                    game.renderer.resources.loadTexture(R.drawable.tile_granit1,
                            GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                        game.renderer.resources.loadTexture(R.drawable.tile_wooden_broken_right,
                                GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                            game.renderer.resources.loadTexture(R.drawable.tile_wooden_broken,
                                    GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR)
            )

            tileFrames[TileType.Iron] = arrayOf(
                    game.renderer.resources.loadTexture(R.drawable.tile_iron1,
                            GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                        game.renderer.resources.loadTexture(R.drawable.tile_ice2,
                                GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                            game.renderer.resources.loadTexture(R.drawable.tile_ice1,
                                    GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR)
            )

            tileFrames[TileType.Ice] = arrayOf(
                    game.renderer.resources.loadTexture(R.drawable.tile_dirt1,
                            GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                        game.renderer.resources.loadTexture(R.drawable.tile_dirt2,
                                GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                            game.renderer.resources.loadTexture(R.drawable.tile_dirt3,
                                    GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR)
            )

            tileFrames[TileType.Sand] = arrayOf(
                    game.renderer.resources.loadTexture(R.drawable.tile_sand_dry,
                            GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                        game.renderer.resources.loadTexture(R.drawable.tile_wooden5,
                                GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR)
            )

            tileFrames[TileType.Lego] = arrayOf(
                    game.renderer.resources.loadTexture(R.drawable.tile_lego_blue,
                            GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                        game.renderer.resources.loadTexture(R.drawable.tile_lego_green,
                                GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR),
                            game.renderer.resources.loadTexture(R.drawable.tile_lego_red,
                                    GL_LINEAR_MIPMAP_LINEAR, GL_LINEAR)
            )

            // Back faces are turned on for every model in the map; the seven discarded loads are
            // not affected.
            tileSprites.values.forEach { t ->
                t.showBackFaces = true
            }

            game.renderer.activity.logger()
            Logger.log("TTT loadAll r2")
        }
    }

    override fun reset() {
        super.reset()
        overflowTiles.clear()
    }

    /**
     * Slots with no tile position produce no node, so they are missing from both maps and update
     * skips them.
     */
    override fun load(i: Int) {
        val tiles = (game.currentLevel as Level)

        if (tiles.tiles[i] != null) {
            // The type cycles with the level index: with n TileType values, index k uses ordinal k
            // % n.
            val type = TileType.values().toList()[(tiles!!.index % TileType.values().size)]

            val r = (tiles.tiles[i] as Vector3)
            val sprite = tileSprites[type]

            val frames = tileFrames[type]!!
            // The level index is divided by the number of texture arrays (six here) and then taken
            // modulo this array's length; index 14 gives 14 / 6 = 2, which is texture 2 of a
            // three-texture array or texture 0 of Sand's two.
            val frame = frames[
                    (game.currentLevel as Level).index /
                            tileFrames.size % frames.size]

            val colorData = FloatArray(16)
            val node = SceneNode(sprite!!, frame, colorData)
            // update sets both frame indices later.
            node.frame1 = 0

            // Other types are always at 45. An Ice tile uses its previous neighbour when present,
            // 45 if it is further left than that neighbour and -45 otherwise; with no previous
            // tile it is 0 when there is no next tile, else -45 if further left than the next tile
            // and 45 if not.
            val tileAngle = when (type) {
                TileType.Ice-> { if ((game.currentLevel as Level).tiles[i - 1] != null) {
                    if (r.x < ((game.currentLevel as Level).tiles[i - 1] as Vector3).x) {
                        45.0f
                    } else {
                        -45.0f
                    }
                } else
                if ((game.currentLevel as Level).tiles[i + 1] == null) {
                    0.0f
                } else
                if (r.x < ((game.currentLevel as Level).tiles[i + 1] as Vector3).x) {
                    -45.0f
                } else { 45.0f } }
                else-> {
                    45.0f
                }
            }

            node.setTransform(r.x, r.y, r.z, 1.0f, 1.0f, 1.0f, 0.0f, tileAngle)

            // From here on tiles names the list of color arrays, not the Level used above.
            val tiles = ArrayList<FloatArray>()
            for (di in -tileRange..tileRange) {
                ((game.currentLevel as Level).colors[i + di])
                        .let {
                            if (null != it) {
                                tiles.add(it)
                            }
                        }
            }
            if (tiles.size > 1) {
                // Nearest first, by how far each entry's row (y) is from i; sortBy keeps the
                // order of ties.
                tiles.sortBy { abs(it[1] - i) }
            }

            node.children = tiles

            // A node with no nearby colors is batched as opaque; one color entry or more sends it
            // to overflowTiles.
            if (tiles.size == 0) {
                opaqueModels.put(i, node)
            } else {
                overflowTiles.put(i, node)
            }
        }
    }

    override fun drawModels(vpc: ViewProjectionControl) {
        // The cast requires the renderer to be a GameRenderer2 whose speed control is step-based;
        // anything else throws ClassCastException.
        val control = (game.renderer as GameRenderer2).speedControl as RenderSpeedControl_ByFPS_Steps

        // At step 0 both maps go through the batch program and nothing is drawn one by one.
        if (control.step == 0) {
            game.effects!!.batchProgram.drawBatch(opaqueModels, vpc)
            game.effects!!.batchProgram.drawBatch(overflowTiles, vpc)
            return
        }

        game.effects!!.batchProgram.drawBatch(opaqueModels, vpc)
        if (overflowTiles.size() > 0) {
            // Overflow tiles are drawn one by one, last to first
            for (n in (0 until overflowTiles.size()).reversed()) {
                getProgram().draw(overflowTiles.valueAt(n), vpc)
            }
        }
    }

    /**
     * Speeds above 0.1 draw overflow tiles with the trail effect, and slower speeds use the
     * overlay effect.
     */
    override fun getProgram(): ShaderProgram {
        val r = if ((game.renderer as GameRenderer2).speedControl!!.speed > 0.1) {
            game.effects!!.trail
        } else {
            game.effects!!.overlay
        }

        return r
    }

    override fun update() {

        val tiles = (game.currentLevel as Level)

        // While stopped, fadeTime drops 0.02 per call, so it reaches 0 after 150 calls; any
        // movement resets it to 3.
        fadeTime = if (tiles.isStopped())
            Math.max(0.0f, fadeTime - 0.02f)
        else 3.0f

        // With girl y 10 and fadeTime 3, fadeDistance is 7, offset is 10 - 3 - 3 - 1 = 3 and limit
        // is ceil(8) = 8, so rows 3 to 7 are updated.
        val fadeDistance = (tiles.girl!!.y() - fadeTime)
        val offset = (tiles.girl!!.y() - fadeTime - tileSpan - 1).toInt()
        val limit = ceil(fadeDistance + 1).toInt()

        val type = TileType.values().toList()[(tiles.index % TileType.values().size)]

        for (i in offset until limit) {
            var node = opaqueModels[i] as SceneNode?

            if (node == null) {
                node = overflowTiles[i] as SceneNode?
            }

            if (node == null) {
                continue
            }

            val model = node.model
            // For a model with 4 frames, row 5 gives (7 - 5) / 3 = 0.667, so frame0 is 2, frame1
            // is 3 and progress is about 0.67; row 3 gives 1.33, capped at 0.99, so frame0 is 3,
            // frame1 stays 3 and progress is 0.96.
            val blendValue = max(0.0f, min(
                            0.99f, (fadeDistance - i) / tileSpan))

            node.frame0 = (blendValue * model.frames.size)
                    .toInt()
            node.frame1 = Math.min(node.frame0 + 1,
                    model.frames.size - 1)
            node.progress = blendValue *
                    model.frames.size - node.frame0
            // The raise to at least 1 comes after frame1 and progress were computed from the lower
            // value; with blend 0, frame0 becomes 1 while frame1 is also 1 and progress is 0.
            if (type == TileType.Granit
                    || type == TileType.Ice
                    || type == TileType.Lego) {
                node.frame0 = Math.max(1, node.frame0)
            }
        }
    }
}
