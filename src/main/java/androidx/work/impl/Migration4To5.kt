/*
 * Room migration from schema 4 to 5 that adds two integer trigger delay columns to workspec.
 */
package androidx.work.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4To5 (startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get -1, because a NOT NULL column added by ALTER TABLE must have a
        // default.
        database.execSQL("ALTER TABLE workspec ADD COLUMN `trigger_content_update_delay` INTEGER NOT NULL DEFAULT -1")
        database.execSQL("ALTER TABLE workspec ADD COLUMN `trigger_max_content_delay` INTEGER NOT NULL DEFAULT -1")
    }

    companion object {

        @JvmField
        val INSTANCE = Migration4To5(
            4,
            5
        )
    }

}
