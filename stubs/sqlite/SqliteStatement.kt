// Stand-in for a database layer (SQLite support) statement; no job of the game reaches it.
package sqlite

interface SqliteStatement
