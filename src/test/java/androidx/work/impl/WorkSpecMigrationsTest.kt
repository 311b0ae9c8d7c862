/*
 * Runs three WorkManager schema migrations over a hand-made database that holds one existing
 * workspec row. It then checks that the row's new columns read -1, -1 and 0, and that the
 * period_start_time index exists once.
 */
package androidx.work.impl

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WorkSpecMigrationsTest {
    @Test
    fun existingRowsGetTheNewColumnsDefaultsAndTheIndexIsMade() {
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {}
                override fun onUpgrade(db: androidx.sqlite.db.SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
        val db = FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
        db.execSQL("CREATE TABLE workspec (id TEXT PRIMARY KEY, period_start_time INTEGER NOT NULL)")
        db.execSQL("INSERT INTO workspec VALUES ('w1', 5)")

        // Applied in version order, as an upgrade would run them; the row inserted beforehand must
        // get its values from the added columns' defaults.
        Migration4To5.INSTANCE.migrate(db)
        Migration7To8.INSTANCE.migrate(db)
        Migration8To9.INSTANCE.migrate(db)

        db.query("SELECT trigger_content_update_delay, trigger_max_content_delay, run_in_foreground FROM workspec").use {
            it.moveToFirst()
            assertEquals(listOf(-1L, -1L, 0L), listOf(it.getLong(0), it.getLong(1), it.getLong(2)))
        }
        db.query("SELECT count(*) FROM sqlite_master WHERE type = 'index' AND name = 'index_WorkSpec_period_start_time'").use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }
    }
}
