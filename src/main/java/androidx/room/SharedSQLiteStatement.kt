/*
 * Gives one lazily compiled statement for the subclass's query to one caller at a time, guarded by
 * an atomic flag, and compiles a fresh statement for any caller that finds it taken. Only release
 * with the shared instance clears the flag, so acquire and release must be paired.
 */
package androidx.room

import sqlite.SqliteStatement
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedSQLiteStatement(private val database: RoomDatabase) {
    private val lock = AtomicBoolean(false)
    private val stmt by lazy { database.compileStatement(createQuery()) }
    abstract fun createQuery(): String

    // Hands out the shared statement when it is free, otherwise compiles a fresh one
    open fun acquire(): SqliteStatement {
        assertNotMainThread()
        return if(lock.compareAndSet(false, true)) {
            stmt
        } else {
            database.compileStatement(createQuery())
        }
    }

    open fun assertNotMainThread() {
        database.assertNotMainThread()
    }

    open fun release(statement: SqliteStatement) {
        if (statement === stmt) {
            lock.set(false)
        }
    }
}
