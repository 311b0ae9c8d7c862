/*
 * Room migration from schema 8 to 9 that adds a run_in_foreground integer column to workspec.
 */
package androidx.work.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration8To9(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Every existing row gets 0 as its run_in_foreground value.
        db.execSQL("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0")
    }

    companion object {
        @JvmField
        val INSTANCE = Migration8To9(
            8,
            9
        )
    }
}
