// Stand-in for the database layer (Room-style) that SharedSQLiteStatement compiles against; no job
// of the game reaches it.
package androidx.room

import sqlite.SqliteStatement

open class RoomDatabase {
    open fun compileStatement(sql: String): SqliteStatement = object : SqliteStatement {}
    /**
     * Never throws here; Room's version throws IllegalStateException on the main thread unless
     * main-thread queries are allowed.
     */
    open fun assertNotMainThread() {}
}
