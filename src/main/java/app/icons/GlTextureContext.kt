package app.icons

/** The texture factory, as PromoMenuButton imports it. */
typealias GlTextureContext = GraphicsFactory
