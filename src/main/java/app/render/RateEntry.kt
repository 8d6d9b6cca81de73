/*
 * Plain mutable holder; RateCell reads place, title and score.
 */
package app.render

/** One row of the downloaded rates list: place, player name (title) and score. */
class RateEntry {
    @JvmField var place = 0
    @JvmField var score = 0
    @JvmField var title = ""
    @JvmField var version = 0
}
