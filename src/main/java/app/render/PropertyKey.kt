package app.render

/** Keys of a node's optional properties: its own program, extra textures for the shader. */
enum class PropertyKey { Program, ExtraTextures }
