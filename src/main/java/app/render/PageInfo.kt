package app.render

/** One row of the downloaded rates list: place (low), player name (title) and score (high). */
class PageInfo {
    @JvmField var low = 0
    @JvmField var high = 0
    @JvmField var title = ""
    @JvmField var version = 0
}
