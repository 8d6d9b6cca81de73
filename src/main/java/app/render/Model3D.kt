package app.render

import util.loadModel

class Model3D  {
    var showBackFaces: Boolean = false
     var cachedText: String? = null
     var loaded = false

     val meshes = ArrayList<Mesh>()


     val name: String = ""
     val texture: String = ""
     var preScale: Float = 1f
     val textureScale: Float = 1f
    val renderer: GameRenderer

    var onLoaded: ((Model3D) -> Unit)? = null

    constructor(myRenderer: GameRenderer) {
        renderer = myRenderer
    }

    /** Rewrites the model's normals once after loading (a baked light, see VertexDepthMapper). */
    var lightSource: ((FloatArray) -> Any?)? = null
    /** Other names of the frames and flags, as callers use them. */
    val parts get() = meshes
    val frames get() = meshes
    var doubleSided: Boolean
        get() = showBackFaces
        set(value) { showBackFaces = value }

    /**
     * Loads raw model [resId] scaled by [size]; [scaleDown] first fits it to a unit size. With
     * [async] the load is posted to the render queue, otherwise it runs before the constructor returns.
     */
    constructor(
        myRenderer: GameRenderer,
        resId: Int,
        size: Float = 1f,
        lightSource: ((FloatArray) -> Any?)? = null,
        scaleDown: Boolean = false,
        async: Boolean = true
    ) : this(myRenderer) {
        this.preScale = size
        this.lightSource = lightSource
        if (async) myRenderer.app.taskExecutor().runOnDispatcher(ModelLoadTask(resId, this, scaleDown, myRenderer))
        else loadModel(resId, this, scaleDown, myRenderer.app)
    }

    /**
     * Set flag bits: 4 forces preScale 1, 8 drops onLoaded, 16 disables scaleDown, 32 defers
     * loading to the render queue.
     */
    constructor(
        myRenderer: GameRenderer,
        modelId: Int,
        preScale: Float,
        onLoaded: ((Model3D) -> Unit)?,
        flags: Int
    ) : this(myRenderer) {
        // set bits in flags mark the arguments left at their defaults
        val scale = if (flags and 4 != 0) 1.0f else preScale
        val onLoaded = if (flags and 8 != 0) null else onLoaded
        val scaleDown = ((flags and 16) == 0)
        val loadIsSync = ((flags and 32) != 0)

        this.preScale = scale
        this.onLoaded = onLoaded

        // Without bit 32 the model loads on the calling thread before the constructor returns.
        if (loadIsSync) {
            myRenderer.app.taskExecutor().runOnDispatcher(
                ModelLoadTask(
                    modelId,
                    this,
                    scaleDown,
                    myRenderer
                )
            )
        } else {


            loadModel(modelId, this, scaleDown, myRenderer.app)
        }

    }



    /**
     * Swaps each VertexBuffer for a VboBuffer in place. A mesh whose conversion throws is kept
     * unchanged.
     */
    fun replaceMeshes2Vbo() {

        for ((i, p) in meshes.withIndex()) {
            if (p is VertexBuffer) try {
                val new = VboBuffer(p)
                meshes[i] = new
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
    override fun toString(): String {
        // Built once. Later changes to loaded or preScale do not show.
        if(cachedText==null) {

            cachedText = """Model3D  $name  $texture
isLoaded=$loaded
showBackFaces=$showBackFaces
startIndex=${0}
preScale=$preScale
textureScale=$textureScale
Meshs:"""

        }
        return  cachedText!!
    }

}
