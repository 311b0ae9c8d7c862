/*
 * Room migration from schema 7 to 8 that only adds an index on the period_start_time column of
 * workspec.
 */
package androidx.work.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration7To8(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets the statement succeed when the index is already there.
        db.execSQL(
            """
    CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec`(`period_start_time`)
    """
        )
    }

    companion object {
        @JvmField
        val INSTANCE = Migration7To8(
            7,
            8
        )
    }
}
