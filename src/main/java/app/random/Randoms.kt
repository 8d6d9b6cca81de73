/*
 * Every caller of generator gets the one Random held by shared.
 */
package app.random

import java.util.Random

/** The shared random generator. */
class Randoms {
    private val random = Random()

    fun generator(): Random = random

    companion object {
        val shared = Randoms()
    }
}
