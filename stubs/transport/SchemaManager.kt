// Stand-in for the transport library's event store schema over SQLite.
package transport

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SchemaManager(context: Context, version: Int, name: String) : SQLiteOpenHelper(context, name, null, version) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL)")
        db.execSQL(
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id) " +
                "ON DELETE CASCADE, timestamp_ms INTEGER NOT NULL, payload BLOB NOT NULL)",
        )
    }

    /**
     * Drops stored events here; the transport library's SchemaManager migrates stepwise, keeping
     * them.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS events")
        db.execSQL("DROP TABLE IF EXISTS transport_contexts")
        onCreate(db)
    }

    companion object {
        const val SCHEMA_VERSION = 1
    }
}
