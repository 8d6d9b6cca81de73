package gamelib

/** An action posted to run later through DispatchTask kind 26. */
class DelayedAction(val action: () -> Unit)
