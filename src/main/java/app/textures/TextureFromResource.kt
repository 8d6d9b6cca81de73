package app.textures

import app.icons.GraphicsFactory

/** Texture of drawable [resId] from [factory] (its cache). */
fun textureFromResource(factory: GraphicsFactory, resId: Int) = factory.loadTexture(resId)
