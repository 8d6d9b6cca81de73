// Stand-in for a third-party SDK or library internal; no job of the game reaches it.
package timer

class TimedTask { companion object { fun execute(task: TimedTask?) {} } }
