package app.action

/** A redraw action of an offscreen node: true when everything drew. */
typealias BooleanAction = () -> Any?
