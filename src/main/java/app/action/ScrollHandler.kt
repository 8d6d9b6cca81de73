package app.action

/** A press listener, called with true while pressed. */
typealias ScrollHandler = (Any?) -> Any
