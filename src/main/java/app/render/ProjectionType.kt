package app.render

/** How a camera projects: orthographic or perspective. */
enum class ProjectionType { Ortho, Persp }
