/*
 * Builds and holds the game's screens, and tracks which one is shown. The constructor creates a
 * LoadingScreen first and makes it the camera, current screen and next screen. It then loads the
 * splash background and builds the menu with its play button and digit sprite. Next it creates the
 * settings, gameplay, back-button, feedback and result screens and the board, and caps the saved
 * level. The level scene, with its HUD, hint node and digit callback, is built last. Many of the
 * properties and functions are other names that return these same objects.
 */
package app.render

import app.graphics.ButtonHintNode
import app.graphics.Board
import app.graphics.GameRenderer2
import app.graphics.GameScreen
import app.graphics.LevelHudNode
import app.graphics.LevelScene
import app.icons.GraphicsFactory
import asd.kids_games.princess_7_zigzag_full.GameApplicationFull
import asd.kids_games.princess_7_zigzag_full.R
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.min

class GameScene(
    val engine: GameRenderer, val app: GameApplicationFull
) {

    var currentScreen: Screen
    /**
     * Holds the same LoadingScreen that the constructor shows first.
     */
    var camera: LoadingScreen?
    @Volatile @JvmField var nextScreen: Screen
    lateinit var menu: GameScreen
    internal val feedbackScreen: FeedbackScreen
    val  backButton: BackButtonState
    val  settingsScreen: SettingsScreen
    val ratioA = 0.2f
    val ratioB = 0.09f
    val ratioC = 0.12f
    val ratioD = 0.15f
    /** Height of the menu's level-panel toggle, portrait and landscape. */
    val rowHeight = 0.1f
    val wideRowHeight = 0.2f
    val board: Board
    val resultScreen: ResultScreen
    val gameplayScreen: GameplayScreen
    val backgroundTexture: AbstractGlTexture?
    val levelScene: LevelScene
    /** Frame texture of the settings panel, the rates overlay and the exit screen's promo. */
    val ramka0: AbstractGlTexture = engine.buttonStyle
    // Other names the screens use for the screens above.
    val pause: GameplayScreen get() = gameplayScreen
    val play: LevelScene get() = levelScene
    val exitApp: BackButtonState get() = backButton
    internal val askFeedback: FeedbackScreen get() = feedbackScreen
    var nextFragment: Screen
        get() = nextScreen
        set(value) { nextScreen = value }
    val screen: Screen get() = currentScreen
    val current: Screen get() = currentScreen
    fun current() = currentScreen
    val application: GameApplicationFull get() = app
    /** The screen after a result: the menu, whose panel shows the level to be played next. */
    fun gameFragment(): Screen = menu
    fun menu(): Screen = menu



    init {
        ConcurrentLinkedQueue<Any>()
        val loading = LoadingScreen(this)
        loading.progressLabel = ProgressLabel(loading)
        camera = loading
        currentScreen = loading
        nextScreen = currentScreen

        backgroundTexture = GraphicsFactory.textureWithNormals(
            engine.resources, R.drawable.sprite_splash,
            R.drawable.sprite_splash_normals
        )
        menu = GameScreen(this)


            // The menu's play button: its first two textures get the title and body styles, the
            // levels label is added on top, and its target is ScreenAction(menu, 20).
            val playButtonButtonItem = PlayButtonItem(menu, engine)
            playButtonButtonItem.speedX = 500f
            playButtonButtonItem.speedY = 500f
            playButtonButtonItem.attach()
            playButtonButtonItem.textures[0].texture = engine.titleStyle
            playButtonButtonItem.textures[1].texture = engine.bodyStyle
            playButtonButtonItem.addTextureFlagged(
                GraphicsFactory.textTexture(
                    engine.resources,
                    engine.activity.getString(R.string.text_levels), engine.fontSize * 2, 60
                ), true
            )
            println("interface3D.myRenderer.fontSize=" + engine.fontSize)
            (( playButtonButtonItem.textures.last())as ScreenSprite).scale = 0.8f
            playButtonButtonItem.target = ScreenAction(menu, 20)


        ButtonScreen(menu, engine, 1)
        menu.dialog =
            ScreenState(menu, engine)
        // A mirrored digit sprite driven by SpriteAction 3 on the menu; the level scene builds a
        // matching one with action 4.
        val dss = DigitSprite(
            menu, engine, (engine as GameRenderer2).getRenderedTexture(), 0
        ).also {
            it.mirrored = true
            it.onUpdate = SpriteAction(3, it, menu)
        }

        val rd = ArrayList<DigitSprite>()
        rd.add(dss)


        // Each of these screens receives this scene while board and levelScene are still unset, so
        // their constructors run before those fields exist.
        settingsScreen = SettingsScreen(this)
        gameplayScreen = GameplayScreen(this)
        backButton = BackButtonState(this)
        feedbackScreen = FeedbackScreen(this)
        resultScreen = ResultScreen(this)

        board = Board(this)
        val menuScreen = menuScreen() as GameScreen
        ButtonScreen(menuScreen, menuScreen.game.engine, 0)

        val savedLevel = app.levelIdState().savedLevel
        val theLevel = min( Int.MAX_VALUE , savedLevel)
        val state = engine.activity.levelIdState()
        // savedLevel in the activity's state comes from the application's saved level but never
        // goes above currentLevel: saved 7 with current 5 becomes 5, and saved 3 stays 3.
        state.savedLevel = min(state.currentLevel, theLevel)

        levelScene = LevelScene(this)
        levelScene.pendingQueue = ArrayList()

        val levelSpriteSheet = GraphicsFactory.texture(
            engine.resources, R.drawable.sprite_ui, 0, 0,
            62
        )
        // The HUD and the button hint draw from the same sprite_ui texture.
        LevelHudNode(levelScene, engine, levelSpriteSheet)
        ButtonHintNode(levelScene, engine, levelSpriteSheet)


        val node = DigitSprite(
            levelScene, engine, (engine as GameRenderer2).getRenderedTexture(), 0
        ).also {
            it.mirrored = true
            it.onUpdate = SpriteAction(4, it, levelScene)
        }
        // The callbacks list holds only the level scene's digit sprite.
        levelScene.callbacks = ArrayList()
        levelScene.callbacks!!.add(node)
    }

    fun menuScreen(): Screen = menu
    /**
     * Java callers see this as getMenuScreen; it returns the same menu.
     */
    @JvmName("getMenuScreen")
    fun getMenu() = menuScreen()
    val settings get() = settingsScreen



}
