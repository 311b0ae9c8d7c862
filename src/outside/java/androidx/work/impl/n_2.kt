package androidx.work.impl

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import migration.Migration

class n_2(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {

    override fun migrate(db: FrameworkSQLiteDatabase) {
        // Existing rows get 0, because SQLite requires a default when adding a NOT NULL column.
        db.v("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0")
    }

    companion object {
        /**
         * Moves the schema from version 8 to 9.
         */
        @JvmField
        val c = n_2(
            8,
            9
        )
    }
}
