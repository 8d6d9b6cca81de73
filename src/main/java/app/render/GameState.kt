/*
 * Level phases, read by ordinal, so the constant order must stay; Fall is Win under a second name.
 */
package app.render

/** Phase of a level; the level screen and renderer read the ordinals (Pause 2, Win 3, GameOver 4). */
enum class GameState {
    New, Progress, Pause, Win, GameOver;

    companion object {
        /** After a win the girl runs on to the end of the path: the level renderer's name for Win. */
        @JvmField val Fall = Win
    }
}
