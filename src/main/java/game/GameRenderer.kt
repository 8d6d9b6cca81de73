/*
 * Runs the game scene on the GL thread: the constructor sets up the perspective camera, the shader
 * setup, the scene helpers and six random splash models. onDrawFrame then works in a fixed order
 * each frame. It moves the girl along the level's tiles and settles game over, win and bonus
 * pickup. It points the camera after the player and loads or drops rows of models as they enter or
 * leave a band ahead of the camera. Last it draws water, arrow, layers, sprites, particles,
 * sparkles and the avatar. Frames share state through currentLevel, the player position,
 * cameraOffset, the drawn row band and the splash entries in effects. onSurfaceChanged feeds the
 * surface size into the camera.
 */
package game

import android.opengl.GLES20
import android.opengl.Matrix
import android.util.SparseArray
import app.render.ScreenTypeSwitchMap
import app.graphics.GameRenderer2
import app.graphics.LevelScene
import app.graphics.RenderSetup
import app.render.AdDownloader
import app.render.GameState
import app.render.Logger
import app.render.Mesh
import app.render.VertexBuffer
import app.render.Model3D
import app.render.ModelBatch
import app.render.ProjectionCamera
import app.render.ProjectionType
import app.render.PropertyKey
import app.render.AbstractGlTexture
import app.render.SceneNode
import app.render.ShaderProgram
import app.render.SoundEntry
import app.render.SurfaceRenderer
import app.render.TransformState
import app.render.Vector3
import app.render.VertexDepthMapper
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import asd.kids_games.princess_7_zigzag_full.R
import app.icons.GraphicsFactory
import app.graphics.TileLayer
import app.model.MeshData
import app.camera.ViewProjectionControl
import java.util.Random
import kotlin.math.roundToInt

/**
 * Holds the per-level frame state; the helpers created in init receive this instance and read its
 * fields, such as viewProjection, effects and currentLevel, while they draw.
 */
class GameRenderer(myRenderer: app.render.GameRenderer) {
    /**
     * Set to the rounded row of the bonus picked up in onDrawFrame; this class never clears it.
     */
    var takenBonus: Int? = null
    /**
     * Recomputed each frame as minViewHeight plus quality times the height span; it sets how far
     * ahead rows load and, at 90%, the fog distance.
     */
    var visibleRange = 0f
    /**
     * frameCount and frameDeltaMs keep the last values passed to onDrawFrame; frameCount triggers
     * the quality logging at frame 3600 and every 600 frames.
     */
    var frameCount = 0
    var frameDeltaMs = 0L
    /**
     * playerX, playerY and playerZ copy the girl's position each frame, so the camera and avatar
     * keep the last known spot when the level has no girl.
     */
    var playerX = 0f
    var playerY = 0f
    var playerZ = 0f
    /**
     * firstDrawnIndex..lastDrawnIndex is the row band loaded last frame; 0..-1 is an empty range,
     * so every visible row loads on the next frame.
     */
    var firstDrawnIndex = 0
    var currentLevel: Level? = null
    var viewProjection: ViewProjectionControl
    val renderer: app.render.GameRenderer
    var lastDrawnIndex: Int
    val random: Random
    /**
     * Number of rows kept loaded behind the camera's y position.
     */
    val preloadRange: Float
    /**
     * Sprites grouped by row index, so a whole row can be dropped when it leaves the visible band.
     */
    val sprites: SparseArray<ArrayList<SceneNode>>
    val layers: ArrayList<ModelBatch>
    /**
     * Number of splash entries read from effects.splashes[0] when measuring how far the live
     * splashes spread.
     */
    val splashCount: Int
    val lightDirection: Vector3
    val lightSource: VertexDepthMapper
    /**
     * currentSpeed eases 10% per frame toward baseSpeed, or toward 0 while the result screen
     * shows.
     */
    val baseSpeed: Float
    var currentSpeed: Float
    /**
     * Distance of the camera eye behind the player along y, eased toward a target value each
     * frame.
     */
    var cameraOffset: Float
    /**
     * minViewHeight and maxViewHeight bound visibleRange: quality 0 gives 20 rows, quality 1 gives
     * 55.
     */
    val minViewHeight: Float
    val maxViewHeight: Float
    val effects: RenderSetup?
    val levelAvatar: LevelAvatar?
    val horizonEffects: HorizonEffects?
    val backgroundLayer: BackgroundLayer
    val tileLayer: TileLayer
    val waterPlane: WaterPlane?
    val splashParticles: ParticleSystem?

    init {
        viewProjection = ViewProjectionControl()
        renderer = myRenderer
        // Starts the drawn band empty, so the first frame loads every row in view.
        lastDrawnIndex = -1
        random = Random()
        preloadRange = 6.0f
        sprites = SparseArray()
        layers = ArrayList()
        splashCount = 3
        val texture = GraphicsFactory.loadTexture(myRenderer.context, R.drawable.splash_particle, 0, 0, 62)
        lightDirection = Vector3(1.0f, -0.2f, -0.6f)
        // Built from lightDirection with the two given factors.
        lightSource = VertexDepthMapper(lightDirection, 1.7f, 1.4f)
        baseSpeed = 0.5f
        currentSpeed = 0.5f
        cameraOffset = 5.0f
        minViewHeight = 20.0f
        maxViewHeight = 55.0f

        // After each camera change, dirty and control.changed are set so the projection and view
        // are rebuilt before the next draw.
        val camera = viewProjection.projection as ProjectionCamera
        camera.scale = 0.7f
        camera.dirty = true
        val cameraControl = camera.control
        cameraControl.changed = true
        camera.setFov(80.0f)
        camera.near = 0.35f
        camera.dirty = true
        cameraControl.changed = true
        camera.projectionType = ProjectionType.Persp
        camera.dirty = true
        cameraControl.changed = true
        (viewProjection.transform as TransformState).up.set(0.0f, 1.0f)
        (myRenderer as GameRenderer2).speedControl.quality = 0.0f
        myRenderer.setClearColor(floatArrayOf(0.0f, 0.37890625f, 0.5859375f, 0.0f))

        // Created before the helpers because the constructor reads shaders.particleProgram below,
        // and draw code reaches the programs through effects.
        val shaders = RenderSetup(this)
        effects = shaders
        val assets = myRenderer.app
        assets.logger()
        Logger.trace("TTT loadAll t1")
        // Each helper receives this before the constructor ends, so it can only see fields
        // assigned above its own line; later ones are still null or zero.
        levelAvatar = LevelAvatar(myRenderer)
        assets.logger()
        Logger.trace("TTT loadAll t2")
        assets.logger()
        Logger.trace("TTT loadAll t3")
        horizonEffects = HorizonEffects(this)
        assets.logger()
        Logger.trace("TTT loadAll t4")
        backgroundLayer = BackgroundLayer(this)
        assets.logger()
        Logger.trace("TTT loadAll t5")
        tileLayer = TileLayer(this)
        assets.logger()
        Logger.trace("TTT loadAll t6")
        waterPlane = WaterPlane(this)
        assets.logger()
        Logger.trace("TTT loadAll t7")

        // The splash emitter draws with the particle texture and the particle shader program from
        // the shader setup.
        val spawner = SplashEmitter()
        spawner.resource = texture
        spawner.target = shaders.particleProgram
        spawner.context = Random()

        // Six splash models, each built from 200 random unit vectors
        val models = (0..5).map {
            val splashModel = Model3D(myRenderer)
            // 600 floats hold 200 xyz triples.
            val positions = FloatArray(600)
            val rnd = Random()
            var i2 = 0
            // The i2 + 2 < 600 test still writes the last triple at 597..599.
            while (i2 + 2 < 600) {
                positions[i2] = rnd.nextFloat() - 0.5f
                positions[i2 + 1] = rnd.nextFloat() - 0.5f
                val z = rnd.nextFloat() - 0.5f
                positions[i2 + 2] = z
                val x = positions[i2]
                val y = positions[i2 + 1]
                // Scales each triple to unit length, e.g. (0.3, 0.4, 0) has length 0.5 and becomes
                // (0.6, 0.8, 0); the 1e-6 floor keeps a zero triple from dividing by zero.
                var magnitude = Math.sqrt((y * y + x * x).toDouble() + z * z).toFloat()
                if (magnitude == 0f) magnitude = 0.000001f
                positions[i2] = positions[i2] / magnitude
                positions[i2 + 1] = positions[i2 + 1] / magnitude
                positions[i2 + 2] = positions[i2 + 2] / magnitude
                i2 = i2 + 3
            }
            val texCoords = FloatArray(600)
            for (index in 0 until 600) {
                // Texture values lie in [-1, 1) and are grouped in threes like the positions.
                texCoords[index] = Random().nextFloat() * 2 - 1
            }
            val mesh = MeshData()
            mesh.positions = arrayOf()
            mesh.texCoords = arrayOf()
            mesh.normals = arrayOf()
            // 66 entries of 9 ints give 594 indices; slots 0-2 of each entry take vertex indices
            // and slots 3-5 take texture indices, while slots 6-8 stay 0, so vertices 0..197 are
            // used.
            val triangleCount = 66
            mesh.indices = IntArray(triangleCount * 9)
            // chunked(3) turns the 600 floats into 200 three-float arrays, one per vertex.
            mesh.positions = positions.toList().chunked(3).map { it.toFloatArray() }.toTypedArray()
            mesh.texCoords = texCoords.toList().chunked(3).map { it.toFloatArray() }.toTypedArray()
            var vertexIndex = 0
            var texIndex = 0
            for (triangle in 0 until triangleCount) {
                val base = triangle * 9
                mesh.indexArray()[base] = vertexIndex
                mesh.indexArray()[base + 1] = vertexIndex + 1
                mesh.indexArray()[base + 2] = vertexIndex + 2
                vertexIndex += 3
                mesh.indexArray()[base + 3] = texIndex
                mesh.indexArray()[base + 4] = texIndex + 1
                mesh.indexArray()[base + 5] = texIndex + 2
                texIndex += 3
            }
            var maxValue = positions[0]
            for (index in 1..599) {
                maxValue = Math.max(maxValue, positions[index])
            }
            // If building the vertex buffer throws, the model is kept with no mesh instead of
            // stopping the constructor.
            val part: Mesh? = try {
                VertexBuffer(mesh)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (part != null) {
                splashModel.meshes.add(part)
            }
            // Marked loaded even when the mesh failed, so the particle system gets six models in
            // every case.
            splashModel.loaded = true
            splashModel
        }
        // The particle system spawns from the six splash models through the configured emitter.
        splashParticles = ParticleSystem(spawner, models, ParticleStep(12), ParticleStep(13), Vector3(0.0f, 0.0f, 0.2f))
        assets.logger()
        Logger.trace("TTT loadAll t8")
        assets.logger()
        Logger.trace("TTT loadAll t9")
    }

    /**
     * Advances game logic and draws one frame; deltaMs drives movement and animation, and
     * deltaNanos drives play time and shader time.
     */
    fun onDrawFrame(frame: Int, deltaMs: Long, deltaNanos: Long) {
        frameCount = frame
        frameDeltaMs = deltaMs
        // Culling stays on for the world and is switched off only around the avatar near the end.
        GLES20.glEnable(GLES20.GL_CULL_FACE)

        // When the engine hands over a different level object, all row caches are dropped and the
        // band is reset, so the new level's rows load from scratch.
        if (currentLevel != renderer.activity.gameEngine()) {
            currentLevel = renderer.activity.gameEngine()
            sprites.clear()
            for (layer in layers) {
                layer.reset()
            }
            firstDrawnIndex = 0
            lastDrawnIndex = -1
        }
        val level = currentLevel
        if (level != null) {
            val girl = level.girl
            if (girl != null && girl.level.isRunning()) {
                // Step length for this frame, with the frame time capped at 60 ms: deltaMs 100,
                // speed 2 and factor 1 give 0.06 × 2 = 0.12 units; y grows by dt each frame and x
                // moves dt to the side she faces.
                val dt = Math.min(deltaMs, 60L) / 1000.0f * girl.speed * girl.speedFactor
                System.nanoTime()
                // After the level ends, a Fall keeps her moving until y passes length + 10; any
                // other ended state slows her and sinks her below the ground.
                if (girl.level.isEnded()) {
                    when (girl.level.state) {
                        GameState.Fall -> {
                            if (girl.y() < girl.level.length + 10) {
                                girl.position.values[1] = girl.y() + dt
                                if (girl.movingRight) {
                                    girl.setX(girl.x() + dt)
                                } else {
                                    girl.setX(girl.x() - dt)
                                }
                            }
                        }

                        else -> {
                            // Multiplying by 0.95 each frame leaves about 36% of the speed after
                            // 20 frames.
                            girl.speedFactor *= 0.95f
                            girl.position.values[1] = girl.y() + dt
                            if (girl.movingRight) {
                                girl.setX(girl.x() + dt)
                            } else {
                                girl.setX(girl.x() - dt)
                            }
                            // The sink step is at least 0.03 per frame, otherwise 20% of the gap
                            // to groundHeight scaled to a 33 ms frame: a gap of 0.5 at 33 ms gives
                            // dz = -0.1, and a negative gap gives -0.03.
                            val dz = -Math.max(0.03f, (girl.level.groundHeight - girl.position.values[2]) * 0.2f * deltaMs / 33)
                            val startZ = girl.position.values[2]
                            val newZ = dz + startZ
                            // crossing zero height: splash sound and a new splash
                            if (startZ >= 0.0f && newZ < 0.0f) {
                                val sound = girl.level.app.collisionSound
                                if (sound != null) {
                                    SoundEntry.play(sound, 1.0f, 10, 12)
                                }
                                val renderContext = girl.level.app.renderer().gameRenderer() as GameRenderer
                                val splashX = girl.x()
                                val splashY = girl.y()
                                val shaders = renderContext.effects
                                if (shaders != null) {
                                    val splashes = shaders.splashes
                                    // The new splash goes first at her x,y with size 0 and alpha
                                    // 1; the former first two move down and the third is dropped,
                                    // so three entries remain.
                                    splashes[0] = listOf(
                                        *arrayOf(floatArrayOf(splashX, splashY, 0.0f, 1.0f), splashes[0][0], splashes[0][1])
                                    )
                                }
                            }
                            // Written after the crossing test because that test needs the height
                            // from before this step.
                            girl.position.values[2] = newZ
                        }
                    }
                } else {
                    // While running she moves the same diagonal step, then the off-path, win and
                    // bonus checks follow.
                    girl.position.values[1] = girl.y() + dt
                    if (girl.movingRight) {
                        girl.setX(girl.x() + dt)
                    } else {
                        girl.setX(girl.x() - dt)
                    }
                    // off the path on both the current and the next tile: game over
                    val tile: Vector3? = girl.level.tiles.get(girl.y().toInt())
                    if (tile != null) {
                        val currentGameLevel = girl.level
                        val dx = Math.abs(girl.x() - tile.x())
                        // Off the current tile when the distance into the row plus the sideways
                        // gap exceeds 1.05: y 4.3 with a tile at x 2 and her at x 3 gives 0.3 +
                        // 1.0 = 1.3, so the tile at row 5 is checked next.
                        if (Math.abs(girl.y() - girl.y().toInt()) + dx > 1.05f) {
                            val nextTile: Vector3? = currentGameLevel.tiles.get(girl.y().toInt() + 1)
                            if (nextTile != null) {
                                val nextDx = Math.abs(girl.x() - nextTile.x())
                                // The isEnded guard lets game over be set and logged only once.
                                if (Math.abs(girl.y() - (girl.y().toInt() + 1)) + nextDx > 1.05f && !currentGameLevel.isEnded()) {
                                    currentGameLevel.state = GameState.GameOver
                                    currentGameLevel.app.logger()
                                    val levelText = "" + currentGameLevel.id
                                    Logger.event("LevelGameOver", levelText)
                                }
                            }
                        }
                    }
                    // Runs after the off-path test, so a game over set above prevents a win in the
                    // same frame.
                    if (!girl.level.isEnded()) {
                        val y = girl.y()
                        val wonLevel = girl.level
                        // The level is won once y passes length - 1.
                        if (y > wonLevel.length - 1) {
                            wonLevel.state = GameState.Win
                            val app = wonLevel.app
                            app.logger()
                            val levelId = wonLevel.id
                            Logger.event("LevelWin", "" + levelId)
                            val progress = app.progress()
                            val score = wonLevel.score
                            val bonusCount = wonLevel.bonusCount
                            val progressApp = progress.app
                            val bestScores = progress.bestScores
                            val best = bestScores.get(levelId)
                            // A score equal to or above the stored best replaces it and its bonus
                            // count; totalScore grows by the gain, e.g. best 7 and score 10 add 3.
                            if (best <= score) {
                                bestScores.put(levelId, score)
                                progressApp.settings().putInt(score, "level_$levelId")
                                progress.bonusCounts.put(levelId, bonusCount)
                                progressApp.settings().putInt(bonusCount, "bonusesCount_$levelId")
                                progress.totalScore = score - best + progress.totalScore
                            }
                            val idState = app.levelIdState()
                            val nextLevelId = levelId + 1
                            val minNext = idState.levelId + 1
                            // The stored next level only moves forward: with 5 stored, winning
                            // level 3 gives 4, which is below 6, so nothing is saved.
                            if (nextLevelId <= Int.MAX_VALUE && minNext <= nextLevelId) {
                                idState.levelId = nextLevelId
                                idState.app.settings().putInt(nextLevelId, "levelId")
                            }
                            app.renderer().scenes().current()
                            // Marks the current level scene's win trigger.
                            val winTrigger = (app.renderer().scenes().current() as LevelScene).winTrigger
                            if (winTrigger != null) {
                                winTrigger.triggered = true
                            }
                            val adApp = app.adManager().app
                            AdDownloader(adApp.downloadManager(), 1)
                            // Faces her along the last two tiles: when the last tile lies at a
                            // larger x than the one before, she moves right.
                            val beforeLast: Vector3? = wonLevel.tiles.get(wonLevel.length - 2)
                            if (beforeLast != null) {
                                val last: Vector3? = wonLevel.tiles.get(wonLevel.length - 1)
                                if (last != null) {
                                    val side = beforeLast.x() - last.x()
                                    val levelGirl = wonLevel.girl as Level.Girl
                                    levelGirl.movingRight = side < 0.0f
                                }
                            }
                            wonLevel.app.taskExecutor().runOnDispatcher(LevelCallback(wonLevel, 0))
                        }
                    }
                    val bonusLevel = girl.level
                    // Bonuses are keyed by the rounded row, unlike tiles, so y 7.6 checks row 8; a
                    // pickup needs her within 0.4 units in x and y.
                    if (bonusLevel.bonuses.get(girl.y().roundToInt()) != null) {
                        val bonus: Vector3? = bonusLevel.bonuses.get(girl.y().roundToInt())
                        if (bonus != null &&
                            Math.hypot(girl.x().toDouble() - bonus.x(), girl.y().toDouble() - bonus.y()) < 0.4f
                        ) {
                            val startTime = System.nanoTime()
                            val score = bonusLevel.score
                            val app = bonusLevel.app
                            // The pickup raises the score, removes the bonus and zeroes element 7
                            // of that row's color array, so it cannot be taken twice.
                            bonusLevel.score = score + 1
                            bonusLevel.bonuses.remove(girl.y().roundToInt())
                            bonusLevel.bonusColors.get(girl.y().roundToInt())[7] = 0.0f
                            app.taskExecutor().runOnDispatcher(LevelCallback(bonusLevel, 1))
                            val gameRenderer = app.renderer().gameRenderer() as GameRenderer
                            // Records the taken row on the app's game renderer, which another
                            // class can read.
                            gameRenderer.takenBonus = girl.y().roundToInt()
                            println("checkBonus takeBonus spended=" + (System.nanoTime() - startTime) / 1E06F + "ms")
                        }
                    }
                }
            }
            // Play time builds up in seconds only while the state ordinal is 3 or 4.
            val timedLevel = currentLevel!!
            val ordinal = timedLevel.state.ordinal
            if (ordinal == 3 || ordinal == 4) {
                timedLevel.playTime = deltaNanos / 1E09F + timedLevel.playTime
            }
            // Copies the girl's position for the camera, band and avatar code below.
            val trackedLevel = currentLevel
            if (trackedLevel != null) {
                val trackedGirl = trackedLevel.girl
                if (trackedGirl != null) {
                    playerX = trackedGirl.x()
                    playerY = trackedGirl.y()
                    playerZ = trackedGirl.position.values[2]
                }
            }
        }

        // Eye and target share the player's x, and the target sits at the player's y, so the
        // camera looks straight down the track toward growing y.
        val control = viewProjection
        (control.transform as TransformState).eye.setX(playerX)
        (control.transform as TransformState).target.setX(playerX)
        val target = (control.transform as TransformState).target
        target.values[1] = playerY
        val targetOwner = target.owner
        // Writing values[1] directly does not set dirty or control.changed, so the owner is
        // flagged by hand here.
        targetOwner.dirty = true
        targetOwner.control.changed = true
        val host = renderer
        // The target is raised more on wide screens: 0.7 above the player when aspect > 1, else
        // 0.3.
        if (host.aspect() > 1.0f) {
            (control.transform as TransformState).target.setZ(playerZ + 0.7f)
        } else {
            (control.transform as TransformState).target.setZ(playerZ + 0.3f)
        }
        val screen = host.screenState()
        if (screen != null) {
            val speed = currentSpeed
            val delta: Float
            // On the result screen eye and target drift 0.2 along x per frame while the speed
            // eases to zero.
            if (screen.current == screen.resultScreen) {
                val eye = (control.transform as TransformState).eye
                eye.setX(eye.values[0] + 0.2f)
                val look = (control.transform as TransformState).target
                look.setX(look.values[0] + 0.2f)
                delta = 0 - currentSpeed
            } else {
                delta = baseSpeed - speed
            }
            currentSpeed = speed + delta * 0.1f
        }

        val runningLevel = currentLevel!!
        // Offset is 5 while running, otherwise 3 on wide screens and 2 on tall ones; past the
        // level end it grows by 3 per unit.
        val baseOffset = if (runningLevel.isRunning()) 5.0f else if (host.aspect() > 1.0f) 3.0f else 2.0f
        val y = playerY
        val offsetLevel = currentLevel as Level
        val desiredOffset = Math.max(0.0f, (y - offsetLevel.length) * 3) + baseOffset
        // smooth approach to the desired camera offset
        val oldOffset = cameraOffset
        // Eases 10% per frame: length 100, y 102 and running give a target of 6 + 5 = 11, so an
        // offset of 5 becomes 5.6.
        cameraOffset = (desiredOffset - oldOffset) * 0.1f + oldOffset
        val cameraEye = (control.transform as TransformState).eye
        cameraEye.values[1] = playerY - cameraOffset
        val eyeOwner = cameraEye.owner
        eyeOwner.dirty = true
        eyeOwner.control.changed = true
        // Eye height is groundHeight plus half the offset on wide screens or 0.7 of it on tall
        // ones, so the view tilts down more as the camera falls back.
        if (host.aspect() > 1.0f) {
            val eye = (control.transform as TransformState).eye
            eye.setZ(cameraOffset * 0.5f + currentLevel!!.groundHeight)
        } else {
            val eye = (control.transform as TransformState).eye
            eye.setZ(cameraOffset * 0.7f + currentLevel!!.groundHeight)
        }

        val minHeight = minViewHeight
        // quality 0.5 gives 20 + 35 × 0.5 = 37.5 rows.
        visibleRange = (maxViewHeight - minHeight) * (renderer as GameRenderer2).speedControl.quality + minHeight
        val range = visibleRange
        val cameraY = (viewProjection.transform as TransformState).eye.values[1]
        // Band of rows to keep: eye y 10.4 with range 20 gives rows 4..30.
        val firstVisible = (cameraY - preloadRange).toInt()
        val lastVisible = (cameraY + range).toInt()

        // drop rows that left the visible band
        try {
            // Rows drawn last frame but outside the new band leave the sprite map and both model
            // maps of every layer; an error is logged and the frame goes on.
            for (index in firstDrawnIndex..lastDrawnIndex) {
                if (index < firstVisible || index > lastVisible) {
                    sprites.remove(index)
                    for (layer in layers) {
                        layer.opaqueModels.remove(index)
                        layer.transparentModels.remove(index)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(renderer.app.logger(), e)
        }
        // load rows that entered the visible band
        for (index in firstVisible..lastVisible) {
            // Only rows outside last frame's band load, so each row loads once while it stays in
            // view; each layer has its own try so one failure does not block the others.
            if (index < firstDrawnIndex || index > lastDrawnIndex) {
                for (layer in layers) {
                    try {
                        layer.load(index)
                    } catch (e: Throwable) {
                        renderer.app.logger()
                        layer.toString()
                        e.printStackTrace()
                    }
                }
            }
        }
        for (layer in layers) {
            try {
                // Every layer updates each frame, whether or not rows changed.
                layer.update()
            } catch (e: Throwable) {
                renderer.app.logger()
                layer.toString()
                e.printStackTrace()
            }
        }

        val trail = waterPlane
        if (trail != null) {
            val item = trail.target as SceneNode
            val owner = trail.context as GameRenderer
            val ownerLevel = owner.currentLevel
            if (ownerLevel != null) {
                val textures = trail.resource as Array<AbstractGlTexture>
                // The water texture follows the level id: id 7 with 3 textures uses index 1.
                item.texture = textures[ownerLevel.id % textures.size]
                val count = owner.splashCount
                val ownerHost = owner.renderer
                val ownerControl = owner.viewProjection
                val shaders = owner.effects!!
                val sizes = shaders.splashes[0].map { it[2] }
                val maxSize = sizes.maxOrNull()!!
                // The splash quad draws only while some splash size is above 0.001, with the
                // program picked by the current quality level.
                if (maxSize > 0.001) {
                    val speedControl = (ownerHost as GameRenderer2).speedControl
                    val program: ShaderProgram = shaders.splashPrograms[speedControl.qualityLevel]
                    val startX = shaders.splashes[0][0][0]
                    val startY = shaders.splashes[0][0][1]
                    val width: Float
                    val height: Float
                    // stretch over the spread of the live splashes
                    if (speedControl.step >= 2) {
                        val spreadX = (1 until count).map { Math.abs(shaders.splashes[0][it][0] - startX) }.maxOrNull()
                        val spreadY = (1 until count).map { Math.abs(shaders.splashes[0][it][1] - startY) }.maxOrNull()
                        width = (spreadX ?: 0.0f) * 2 + 24.0f
                        height = (spreadY ?: 0.0f) * 2 + 24.0f
                    } else {
                        width = 24.0f
                        height = 24.0f
                    }
                    item.setTransform(startX, startY, 0.01f, width, height, 1.0f, 0.0f, 0.0f)
                    program.draw(item, ownerControl)
                }
                // The shadow is placed ahead of the eye: target minus transform position,
                // flattened to z 0, normalized and scaled to 0.35 of the view height.
                val position = Vector3((ownerControl.transform as TransformState).eye)
                val forward = Vector3((ownerControl.transform as TransformState).target)
                    .subtract((ownerControl.transform as TransformState).position)
                forward.values[2] = 0.0f
                forward.normalize()
                forward.scale((ownerControl.projection as ProjectionCamera).viewHeight * 0.35f)
                position.add(forward)
                val point = position.values
                // The shadow quad is 1.5 view heights wide and drawn with the shadow program.
                val size = (ownerControl.projection as ProjectionCamera).viewHeight * 1.5f
                item.setTransform(point[0], point[1], 0.0f, size, size, 0.0f, 0.0f, 0.0f)
                shaders.shadowProgram.draw(item, ownerControl)
            }
        }

        val emitter = horizonEffects
        if (emitter != null) {
            val arrow = emitter.target as DirectionArrow?
            if (arrow != null) {
                val owner = arrow.owner as GameRenderer
                // The arrow is placed 0.95 view heights ahead of the eye along the flattened view
                // direction.
                val position = Vector3((owner.viewProjection.transform as TransformState).eye)
                val forward = Vector3((owner.viewProjection.transform as TransformState).target)
                    .subtract((owner.viewProjection.transform as TransformState).position)

                forward.values[2] = 0.0f
                forward.normalize()
                forward.scale((owner.viewProjection.projection as ProjectionCamera).viewHeight * 0.95f)
                position.add(forward)
                val direction = forward.values
                // -atan2(x, y) gives 0 for a forward vector of (0, 1) and -π/2 for (1, 0), turning
                // the arrow with the view.
                val angle = (-Math.atan2(direction[0].toDouble(), direction[1].toDouble())).toFloat()
                val camera = owner.viewProjection.projection as ProjectionCamera
                // Arrow size scales with view height over camera scale, times width, near and 4;
                // it is drawn 0.1 of that above ground.
                val size = camera.viewHeight / camera.scale * camera.width * camera.near * 4.0f
                val item = arrow.item as SceneNode
                val point = position.values
                item.setTransform(point[0], point[1], size * 0.1f, size, size * 0.2f, 1.0f, 90.0f, Math.toDegrees(angle.toDouble()).toFloat())
                val shaders = owner.effects
                if (shaders != null) {
                    val program = shaders.arrowProgram
                    if (program != null) {
                        program.draw(item, owner.viewProjection)
                    }
                }
            }
        }

        for (layer in layers) {
            // Each layer draws with its host's camera.
            layer.drawModels(layer.host.viewProjection)

        }

        val spriteControl = viewProjection
        if (sprites.size() > 0) {
            // SparseArray keeps keys ascending, so walking down draws the highest rows first;
            // because the camera looks toward growing y, those are the farthest rows.
            for (i in sprites.size() - 1 downTo 0) {
                val list = sprites.valueAt(i)
                for (j in list.size - 1 downTo 0) {
                    val item = list[j]
                    val properties = item.properties
                    val program = properties?.get(PropertyKey.Program)
                    (program as ShaderProgram).draw(item, spriteControl)
                }
            }
        }

        val shaders = effects
        if (shaders != null) {
            // Wall clock modulo 2 s maps to a phase in [0, 2π).
            shaders.time[0] = System.currentTimeMillis() % 2000 / 1000.0f * 3.1415927f
            // splashes fade out while their size eases toward the fading alpha
            for (splash in shaders.splashes[0]) {
                // Alpha drops 0.005 per frame, so a splash fades from 1 to 0 in 200 frames while
                // its size eases 5% toward alpha; a new splash first grows to about 0.05.
                val alpha = Math.max(0.0f, splash[3] - 0.005f)
                splash[3] = alpha
                val size = splash[2]
                splash[2] = (alpha - size) * 0.05f + size
            }
            // Fog starts at 90% of the visible range, e.g. 18 for a range of 20.
            shaders.fogDistance[0] = visibleRange * 0.9f
            val particles = splashParticles
            if (particles != null) {
                val particleControl = viewProjection
                // Depth writes are off while particles draw and turn back on afterwards; walking
                // backwards lets removeAt run without skipping items.
                GLES20.glDepthMask(false)
                val items = particles.items
                for (i in items.size - 1 downTo 0) {
                    val item = items[i]
                    particles.update(item)
                    item.life = particles.lifeFunction(item)
                    if (item.life <= 0.0f) {
                        items.removeAt(i)
                    } else {
                        (particles.emitter.target as ShaderProgram).draw(item, particleControl)
                    }
                }
                GLES20.glDepthMask(true)
            }
        }

        val sparkleEmitter = horizonEffects
        if (sparkleEmitter != null) {
            val sparkles = sparkleEmitter.resource as SparkleGroup?
            if (sparkles != null) {
                val items = sparkles.items
                for (i in items.size - 1 downTo 0) {
                    val item = items[i]
                    // Each sparkle moves by its keyTo vector every frame.
                    val velocity = item.keyTo
                    if (velocity != null) {
                        val v = velocity.values
                        Matrix.translateM(item.modelMatrix, 0, v[0], v[1], v[2])
                    }
                    item.color[3] -= 0.01f
                    // alpha × 300 mod 30 over 15 runs 0..2, so progress cycles through one sine
                    // wave every 0.1 of alpha, that is 10 frames; alpha 0.95 gives sin(π) = 0.
                    item.progress = Math.sin(item.color[3] * 300 % 30 / 15.0f * Math.PI).toFloat()
                    val owner = sparkles.emitter.context as GameRenderer
                    val ownerShaders = owner.effects
                    if (ownerShaders != null) {
                        val program = ownerShaders.sparkleProgram
                        if (program != null) {
                            program.draw(item, owner.viewProjection)
                        }
                    }
                    // Checked after drawing, so a sparkle shows one last time before removal below
                    // 0.02 alpha.
                    if (item.color[3] < 0.02f) {
                        items.removeAt(i)
                    }
                }
            }
        }

        // Culling is off while the avatar draws and back on at the end.
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        val drawLevel = currentLevel
        val drawGirl = drawLevel?.girl
        if (drawGirl != null) {
            val speed = drawGirl.speed * drawGirl.speedFactor
            val avatar = levelAvatar
            if (avatar != null) {
                val avatarX = playerX
                val avatarY = playerY
                val avatarZ = playerZ
                val heading = if ((drawLevel?.girl as Level.Girl).movingRight) -45.0f else 45.0f
                val frameDelta = frameDeltaMs
                val avatarControl = viewProjection
                val group = avatar.parts
                val app = avatar.host.app
                if (app.avatarVisible) {
                    avatar.frameCounter++
                    val oldAngle = avatar.angle
                    // The turn eases 40% per frame: angle 45 toward heading -45 becomes 45 - 36 =
                    // 9.
                    avatar.angle = (heading - oldAngle) * 0.4f + oldAngle
                    val stateOrdinal = app.gameEngine().state.ordinal
                    if (stateOrdinal != 0) {
                        // In states 1, 3 and 4 the phase moves by speed × seconds × 6, e.g. 2 ×
                        // 0.016 × 6 = 0.192 per 16 ms frame; a state ordinal of 0 resets the group
                        // instead.
                        if (stateOrdinal == 1 || stateOrdinal == 3 || stateOrdinal == 4) {
                            var phase = speed * frameDelta / 1000.0f * 6 + avatar.phase
                            if (phase >= 1.0f) {
                                phase %= 1.0f
                                avatar.previousFrame = avatar.frame
                                // On wrap the next frame is taken modulo meshes - 1 and raised to
                                // at least 1: with 6 meshes it cycles 1, 2, 3, 4, 1.
                                avatar.frame = Math.max(1, (avatar.previousFrame + 1) % (avatar.model.meshes.size - 1))
                            }
                            avatar.phase = phase
                        }
                    } else {
                        group.reset()
                    }
                    group.update()
                    for (item in group.items) {
                        // Every part blends from previousFrame to frame by phase and gets the
                        // avatar's lights.
                        item.frame0 = avatar.previousFrame
                        item.frame1 = avatar.frame
                        item.progress = avatar.phase
                        item.children = avatar.lights
                    }
                    // Only the first item is placed, 0.1 above the player and rotated by the angle
                    // plus 180.
                    group.items[0].setTransform(avatarX, avatarY, avatarZ + 0.1f, 1.0f, 1.0f, 1.0f, 0.0f, avatar.angle + 180)
                    for (item in group.items) {

                        // A part with its own program uses it, otherwise the avatar's program; a
                        // failed draw is printed.
                        val program = item.properties?.get(PropertyKey.Program) as? ShaderProgram
                        if (program != null) {
                            if (!program.draw(item, avatarControl)) {
                                println("fail")
                            }
                            continue
                        }
                        avatar.program.draw(item, avatarControl)
                    }
                }
            }
        }
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        // Saves the band so the next frame can tell which rows to drop and load.
        firstDrawnIndex = firstVisible
        lastDrawnIndex = lastVisible

        val statsHost = renderer
        if (frameCount == 3600) {
            statsHost.app.logger()
            val speedControl = (statsHost as GameRenderer2).speedControl
            Logger.event("quality3600frame", speedControl.step.toString())
        }
        if (frameCount % 600 == 0) {
            statsHost.app.logger()
            val mainRenderer = statsHost as GameRenderer2
            val message = "qualityStep=" + mainRenderer.speedControl.step +
                    "  quality=" + mainRenderer.speedControl.quality +
                    ", " + mainRenderer.speedControl.fps + "fps"
            Logger.info("quality600frame", message)
        }
        val timeShaders = effects
        if (timeShaders != null) {
            // The shader time advance is capped at 30 ms, adding 0.06, and wrapped to [0, 2π).
            val advance = (Math.min(deltaNanos, 30000000L) / 5E08).toFloat()
            val time = timeShaders.time
            time[0] = (time[0] + advance) % 6.2831855f
        }
    }

    /**
     * Updates the camera when the GL surface changes and checks the app's package name first.
     */
    fun onSurfaceChanged(surface: SurfaceRenderer) {
        GameApplicationFull.buildNumber
        val app = surface.host.app
        val packageName = app.packageName
        var hash = 0
        // Same polynomial hash as String.hashCode, wrapping on Int overflow.
        for (ch in packageName) {
            hash = hash * 31 + ch.code
        }
        val control = viewProjection
        // When the hash differs from the fixed constant, it logs the name and sets the near plane
        // to Float.MIN_VALUE.
        if (hash != 423014243) {
            try {
                app.logger()
                Logger.info("pn", "timez:" + hash + "   pn=" + packageName)
                val camera = control.projection as ProjectionCamera
                camera.near = Float.MIN_VALUE
                camera.dirty = true
                camera.control.changed = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        val camera = control.projection as ProjectionCamera
        // Width and height are set one at a time, and each is flagged so the projection is rebuilt
        // with the new aspect.
        camera.width = surface.width()
        camera.dirty = true
        camera.control.changed = true
        val sizedCamera = control.projection as ProjectionCamera
        sizedCamera.height = surface.height()
        sizedCamera.dirty = true
        sizedCamera.control.changed = true
        println("onSurfaceChanged  " + surface.width() + "," + surface.height() + " thread = " + Thread.currentThread().name)

    }
}
