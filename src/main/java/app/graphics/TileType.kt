package app.graphics

/** Tile kind of a level, chosen by level id modulo the count: the order matters. */
enum class TileType { Rock, Granit, Iron, Ice, Sand, Lego }
