/*
 * Builds an avatar's 3D garment, head and hair scene nodes and, when a board is given, the
 * on-screen pickers that change them. Construction loads fabric textures and Model3D meshes, all
 * sharing one VertexDepthMapper and scale, and groups them into the node lists exposed as
 * topNodes, headNodes, skirtNodes and hairNodes. Current choices sit in one-element IntArrays and
 * colours in RGBA FloatArrays, and the same array objects go to renderPass, to the preview
 * RenderPasses and to the selectors, so a write through any holder reaches all of them. The second
 * init block textures the nodes, then builds three selectors through addSelector, a fabric
 * selector and a colour palette.
 */
package app.avatar

import app.textures.textureFromResource
import app.R
import app.graphics.Board
import app.paint.PaintSet
import app.render.AbstractGlTexture
import app.render.CarouselItem
import app.render.ColorPalette
import app.render.GameRenderer
import app.render.GradientTile
import app.render.Model3D
import app.render.MorphShaderProgram
import app.render.PaintSwatch
import app.render.PaletteSlot
import app.render.SceneNode
import app.render.ScreenSprite
import app.render.Vector3
import app.render.VertexDepthMapper

/**
 * Property initializers and both init blocks run top to bottom, so each field must be declared
 * above its first use; darkGrey has to stay above the second init block or the preview passes
 * would receive null.
 */
class AvatarEditor(val myRenderer: GameRenderer, val board: Board?) {

    /**
     * Integer division: 4 columns give 64, 3 give 85 with the remainder dropped, and 0 columns
     * throws ArithmeticException; the value is only logged.
     */
    private val paintIconSize: Int = 256 / myRenderer.activity.columns

    /**
     * One mapper handed to every Model3D below; apply normalizes the vector in place before the
     * constructor receives it.
     */
    private val cam: VertexDepthMapper = VertexDepthMapper(Vector3(1f, -0.2f, -0.6f).apply { normalize() }, 1.2f, 0.7f)

    val scene: MorphShaderProgram = MorphShaderProgram(myRenderer)

    /**
     * Every SceneNode built here receives this same array instance, so a write to it is seen
     * through all of them.
     */
    private val modelMatrix: FloatArray = FloatArray(16)
    /**
     * RGBAF Green
     */
    val greenCol = floatArrayOf(0f, 1f, 0f, 0.8f)
    /**
     * RGBAF Red
     */
    val redCol: FloatArray = floatArrayOf(1f, 0f, 0f, 0.8f)
    /**
     * One-element arrays serve as mutable int boxes: element 0 is the chosen index, starting at 0,
     * the first entry of each list, and arrays pass by reference, so every selector and RenderPass
     * given one of these shares a single value.
     */
    private val skirtIdSelection = intArrayOf(0)
    private val topIdSelection = intArrayOf(0)
    private val hairIdSelection = intArrayOf(0)
    private val textureIdSelection = intArrayOf(0)
    /**
     * Colours start as opaque white; each array is given to renderPass, to the preview passes that
     * keep that colour and to its PaintSwatch.
     */
    private val dressColor = floatArrayOf(1f, 1f, 1f, 1f)
    private val hairColor = floatArrayOf(1f, 1f, 1f, 1f)
    private val skinColor = floatArrayOf(1f, 1f, 1f, 1f)
    /**
     * Passed unchanged to every Model3D constructor.
     */
    private val scaleRot: Float = 0.008f
    var activeIndex = 0
    var zoom = 0f
    var selectedIndex: Int = 0
    var colorIndex: Int = 0
    var scale = 0f

    val items = ArrayList<Any>()

    /**
     * Twelve textures in fixed order; a fabric's position here is the index its CarouselItem hands
     * to ClickHandler, so reordering changes which fabric an index means.
     */
    private val paintIcons: ArrayList<AbstractGlTexture> = intArrayOf(
        R.drawable.iceblue,
        R.drawable.tc1,
        R.drawable.tc2,
        R.drawable.tc3,
        R.drawable.cf4,
        R.drawable.r,
        R.drawable.y,
        R.drawable.g,
        R.drawable.b,
        R.drawable.p3,
        R.drawable.v,
        R.drawable.o3
    ).mapTo(ArrayList(12)) { textureFromResource(myRenderer.resources, it) }

    /**
     * All meshes get the same scaleRot and cam; one Model3D may back several nodes, as
     * datasetPulloverv and datasetHead do.
     */
    private val datasetHead: Model3D = Model3D(myRenderer, R.raw.head, scaleRot, cam)
    private val datasetGreenHead: Model3D = Model3D(myRenderer, R.raw.green_ear, scaleRot, cam)
    private val datasetPullH: Model3D = Model3D(myRenderer, R.raw.pullh, scaleRot, cam)
    private val datasetTshirtV: Model3D = Model3D(myRenderer, R.raw.tshirtv, scaleRot, cam)
    private val datasetCIP: Model3D = Model3D(myRenderer, R.raw.cip, scaleRot, cam)
    private val datasetSkirt: Model3D = Model3D(myRenderer, R.raw.jupe, scaleRot, cam)
    private val datasetLongsr: Model3D = Model3D(myRenderer, R.raw.longsr, scaleRot, cam)
    private val datasetLongsl: Model3D = Model3D(myRenderer, R.raw.longsl, scaleRot, cam)
    private val datasetPulloverv: Model3D = Model3D(myRenderer, R.raw.pulloverv, scaleRot, cam)
    private val datasetShortsr: Model3D = Model3D(myRenderer, R.raw.shortsr, scaleRot, cam)
    private val datasetShortsc: Model3D = Model3D(myRenderer, R.raw.shortsc, scaleRot, cam)
    private val datasetBustier: Model3D = Model3D(myRenderer, R.raw.bustier, scaleRot, cam)
    private val datasetTennis: Model3D = Model3D(myRenderer, R.raw.tennis, scaleRot, cam)
    private val datasetShortsl: Model3D = Model3D(myRenderer, R.raw.shortsl, scaleRot, cam)
    /**
     * Six node lists indexed by topIdSelection, two or three nodes long; entries 0 and 1 hold the
     * same two meshes.
     */
    private val layouts: List<List<SceneNode>> =
        listOf(
            listOf(
                SceneNode(datasetPulloverv, null, modelMatrix),
                SceneNode(datasetShortsr, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetPulloverv, null, modelMatrix),
                SceneNode(datasetShortsr, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetPulloverv, null, modelMatrix),
                SceneNode(datasetShortsc, null, modelMatrix),
                SceneNode(datasetShortsr, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetPulloverv, null, modelMatrix),
                SceneNode(datasetBustier, null, modelMatrix),
                SceneNode(datasetShortsr, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetPulloverv, null, modelMatrix),
                SceneNode(datasetTennis, null, modelMatrix),
                SceneNode(datasetShortsr, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetPulloverv, null, modelMatrix),
                SceneNode(datasetShortsc, null, modelMatrix),
                SceneNode(datasetShortsl, null, modelMatrix)
            )
        )
    private val datasetHair: Model3D = Model3D(myRenderer, R.raw.hair, scaleRot, cam)
    private val datasetWig: Model3D = Model3D(myRenderer, R.raw.wig, scaleRot, cam)
    private val datasetHat: Model3D = Model3D(myRenderer, R.raw.shortcut, scaleRot, cam)
    private val datasetDreadLocks: Model3D = Model3D(myRenderer, R.raw.dreadlocks, scaleRot, cam)
    private val datasetBun: Model3D = Model3D(myRenderer, R.raw.bun, scaleRot, cam)
    private val datasetBald: Model3D = Model3D(myRenderer, R.raw.baldr, scaleRot, cam)
    /**
     * Four textures cycled over the six hair nodes by index modulo 4.
     */
    private val hairTextures: Array<AbstractGlTexture> =
        arrayOf(
            textureFromResource(myRenderer.resources, R.drawable.ic_female),
            textureFromResource(myRenderer.resources, R.drawable.ic_male),
            textureFromResource(myRenderer.resources, R.drawable.ic_boy),
            textureFromResource(myRenderer.resources, R.drawable.ic_girl)
        )
    private val hairLayouts: List<SceneNode> =
        listOf(
            SceneNode(datasetHair, null, modelMatrix),
            SceneNode(datasetWig, null, modelMatrix),
            SceneNode(datasetHat, null, modelMatrix),
            SceneNode(datasetDreadLocks, null, modelMatrix),
            SceneNode(datasetBun, null, modelMatrix),
            SceneNode(datasetBald, null, modelMatrix)
        )
    /**
     * Applied to every head node in the second init block.
     */
    private val selectionTexture: AbstractGlTexture = textureFromResource(myRenderer.resources, R.drawable.ic_done)

    init {
        // Loaded here; the result is not kept.
        textureFromResource(myRenderer.resources, R.drawable.texture3)
    }

    /**
     * Six head lists; each starts with the head mesh, and lists 0, 3 and 5 add the green_ear mesh.
     */
    private val layoutsEar: List<List<SceneNode>> =
        listOf(
            listOf(
                SceneNode(datasetHead, null, modelMatrix),
                SceneNode(datasetGreenHead, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetHead, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetHead, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetHead, null, modelMatrix),
                SceneNode(datasetGreenHead, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetHead, null, modelMatrix)
            ),
            listOf(
                SceneNode(datasetHead, null, modelMatrix),
                SceneNode(datasetGreenHead, null, modelMatrix)
            )
        )
    /**
     * Six single nodes indexed by skirtIdSelection; the skirt selector builds one preview per
     * entry.
     */
    private val skinLayouts: List<SceneNode> =
        listOf(
            SceneNode(datasetCIP, null, modelMatrix),
            SceneNode(datasetPullH, null, modelMatrix),
            SceneNode(datasetTshirtV, null, modelMatrix),
            SceneNode(datasetSkirt, null, modelMatrix),
            SceneNode(datasetLongsr, null, modelMatrix),
            SceneNode(datasetLongsl, null, modelMatrix)
        )
    /** The node lists and fabrics that a RenderPass puts together. */
    val topNodes get() = layouts
    val headNodes get() = layoutsEar
    val skirtNodes get() = skinLayouts
    val hairNodes get() = hairLayouts
    val fabrics get() = paintIcons
    /**
     * Main pass reading the shared selections and real colours; it receives this before the second
     * init block assigns the node textures.
     */
    val renderPass = RenderPass(this, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, dressColor, hairColor, skinColor)
    /**
     * Grey at 0.4 alpha, put in place of each colour a preview is not editing so only the edited
     * part shows its real colour.
     */
    private val darkGrey = floatArrayOf(0.4f, 0.4f, 0.4f, 0.4f)

    /**
     * Builds one PaletteSlot writing into selectionTarget: a GradientTile showing binder's effect,
     * then one CarouselItem per entry of binders with the value at the same index and a
     * ClickHandler carrying that index and 1. values needs at least as many entries as binders, or
     * values[i] throws IndexOutOfBoundsException.
     */
    fun addSelector(paint: Board, selectionTarget: IntArray, label: String, binder: EachFrameEffectBinder, binders: ArrayList<EachFrameEffectBinder>, values: ArrayList<Int>) {
        PaletteSlot(selectionTarget, label, paint).apply {
            threshold = 0.2f
            visible = true
            active = false
            // Replaces the label passed to the constructor with the localized select string.
            this.label = myRenderer.activity.getString(R.string.select)
            // The tile uses binder, whose pass reads the shared selection, so it follows the
            // current choice; it is drawn at 0.85 scale against 0.95 for the items.
            GradientTile(paint, binder.effect, paint, this).run {
                val firstScreenSprite = this.textures.first() as ScreenSprite
                firstScreenSprite.scale = 0.85f
            }
            binders.forEachIndexed { i, textureEffect ->
                val t = CarouselItem(paint, textureEffect.effect, values[i], paint, this)
                (t.textures.first() as ScreenSprite).scale = 0.95f
                t.onSelected = ClickHandler(t, this@AvatarEditor, this, i, 1)
            }
            // Called after every item is attached to the slot.
            updateIndex()
        }
    }

    init {
        // Hair nodes 0 to 3 get textures 0 to 3; node 4 wraps to texture 0 and node 5 to texture
        // 1.
        for ((i, b) in hairLayouts.withIndex()) {
            b.texture = hairTextures[i % hairTextures.size]
        }
        // Repeated datasetHead nodes are separate SceneNodes, so each one is set.
        for (l in layoutsEar) {
            for (n in l) {
                n.texture = selectionTexture
            }
        }
        myRenderer.activity.logger().log("paintIconsSize=${paintIconSize}")
        run {
            // Local copy gives a stable value for the null check; with no board, none of the
            // selectors or the palette are built.
            val board = board
            if (board != null) {
                // One PaintSet supplies four paints; every binder below receives this set and one
                // of its paints.
                val set = PaintSet(myRenderer)
                val paint0 = set.paint0
                val paint1 = set.paint1
                val paint2 = set.paint2
                val paint3 = set.paint3
                // Follows the shared skirt choice; hair and skin colours are greyed.
                val binder0 = EachFrameEffectBinder(set, RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, dressColor, darkGrey, darkGrey), paint2)
                // Each binder fixes the skirt index to its own i; the cast holds because
                // mapIndexed builds an ArrayList, and any other List type would throw
                // ClassCastException.
                val binders0: ArrayList<EachFrameEffectBinder> = skinLayouts.mapIndexed { i, _ ->
                    EachFrameEffectBinder(set, RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, intArrayOf(i), textureIdSelection, dressColor, darkGrey, darkGrey), paint2)
                } as ArrayList<EachFrameEffectBinder>
                // Values i*10*i: 0, 10, 40, 90, 160, 250 for the six entries.
                val values0 = skinLayouts.mapIndexed { i, _ ->
                    i * 10 * i
                } as ArrayList<Int>
                addSelector(board, skirtIdSelection, "SkirtId", binder0, binders0, values0)

                // Same pattern for tops, with paint0 and a fixed top index per item.
                val binder1 = EachFrameEffectBinder(set, RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, dressColor, darkGrey, darkGrey), paint0)
                val binders1: ArrayList<EachFrameEffectBinder> = layouts.mapIndexed { i, _ ->
                    EachFrameEffectBinder(set, RenderPass(this@AvatarEditor, hairIdSelection, intArrayOf(i), skirtIdSelection, textureIdSelection, dressColor, darkGrey, darkGrey), paint0)
                } as ArrayList<EachFrameEffectBinder>
                val values1 = layouts.mapIndexed { i, _ ->
                    i * 10 * i
                } as ArrayList<Int>
                addSelector(board, topIdSelection, "TopId", binder1, binders1, values1)

                // Hair previews grey the dress colour and keep the hair colour, using paint3.
                val binder2 = EachFrameEffectBinder(set, RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, darkGrey, hairColor, darkGrey), paint3)
                val binders2: ArrayList<EachFrameEffectBinder> = hairLayouts.mapIndexed { i, _ ->
                    EachFrameEffectBinder(set, RenderPass(this@AvatarEditor, intArrayOf(i), topIdSelection, skirtIdSelection, textureIdSelection, darkGrey, hairColor, darkGrey), paint3)
                } as ArrayList<EachFrameEffectBinder>
                val values2 = hairLayouts.mapIndexed { i, _ ->
                    i * 10 * i
                } as ArrayList<Int>
                addSelector(board, hairIdSelection, "selectedHairId", binder2, binders2, values2)

                // Built inline, without addSelector, because its items show plain textures instead
                // of binder effects.
                val selector0 = PaletteSlot(textureIdSelection, "TextureId", board).apply {
                    threshold = 0.2f
                    visible = true
                    active = false
                    label = myRenderer.activity.getString(R.string.select)
                }

                // The tile always shows the first fabric, not the current choice.
                GradientTile(board, paintIcons[0], board, selector0).apply {
                    val firstScreenSprite = this.textures.first() as ScreenSprite
                    firstScreenSprite.scale = 0.85f
                }

                // Values are i*2, so 0, 2 up to 22; the ClickHandler gets 0 where addSelector
                // passes 1.
                paintIcons.forEachIndexed { i, it0 ->
                    CarouselItem(board, it0, i * 2, board, selector0).apply {
                        val firstScreenSprite = this.textures.first() as ScreenSprite
                        firstScreenSprite.scale = 0.95f
                        onSelected = ClickHandler(this, this@AvatarEditor, selector0, i, 0)
                    }
                }
                // Called once all twelve items exist.
                selector0.updateIndex()

                /**
                 * Color Palette
                 */
                ColorPalette(board, board).apply {
                    scale = 0.45f
                    val g = gradient
                    val dGradient = g.textures.first() as ScreenSprite
                    val t = dGradient.texture
                    // If the gradient sprite has no texture, neither the tab nor the swatches are
                    // created.
                    if (t != null) {
                        val sel = GradientTile(board, t, board, this)
                        val sprite = sel.textures.first() as ScreenSprite
                        sprite.scale = 0.8f
                        sel.listener = PaletteTabPressListener(sel, this@AvatarEditor, board, this)
                        // Three passes, each keeping one real colour (dress, hair, skin) and
                        // greying the other two.
                        val bp = RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, dressColor, darkGrey, darkGrey)
                        val hp = RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, darkGrey, hairColor, darkGrey)
                        val sp = RenderPass(this@AvatarEditor, hairIdSelection, topIdSelection, skirtIdSelection, textureIdSelection, darkGrey, darkGrey, skinColor)
                        val bodySkinColor = EachFrameEffectBinder(set, bp, paint1)
                        // The swatch receives the dressColor array itself, the same one renderPass
                        // reads.
                        PaintSwatch(this, bodySkinColor.effect, dressColor, floatArrayOf(0.157f, 0.24f), "dressColor")
                        val hairColorRef = EachFrameEffectBinder(set, hp, paint3)
                        PaintSwatch(this, hairColorRef.effect, hairColor, floatArrayOf(0.9f, 0.2f), "hairColor")
                        val skirtSkinColor = EachFrameEffectBinder(set, sp, paint1)
                        PaintSwatch(this, skirtSkinColor.effect, skinColor, floatArrayOf(0.157f, 0f), "skinColor")
                        // Taps the tab once, after its listener and all three swatches exist, so
                        // the listener's tap handling runs against a palette already holding them.
                        sel.onTap()
                    }
                }
            }
        }
    }
}
