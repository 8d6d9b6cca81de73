package app.effect

/** The avatar pass under the name AvatarEditor imports. */
typealias RenderPass = app.pass.RenderPass
