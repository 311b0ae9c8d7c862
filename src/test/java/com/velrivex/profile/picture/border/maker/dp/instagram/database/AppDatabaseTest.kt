/*
 * Checks the app's ReActiveAndroid tables in two ways. A saved unlock must be fetched by its
 * frameId. A version 1 database file must keep its framesTable rows after the Application starts
 * again on it, while FrameTable and FavouriteTable become usable.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.database

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.query.Select
import db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun savedUnlockIsFoundByItsFrameIdOnly() {
        TemplateTable().apply { frameId = 7; lock = 1 }.save()

        // Matching is by frameId alone, so frame 8 finds no row even though an unlock exists.
        assertEquals(1, Select.from(TemplateTable::class.java).where("frameId='7'").fetchSingle()!!.lock)
        assertNull(Select.from(TemplateTable::class.java).where("frameId='8'").fetchSingle())
    }

    @Test
    fun versionOneDatabaseKeepsItsUnlocksAndGainsTheLaterTables() {
        // the app opened its database at start; replace it by a version 1 file and start it again
        ReActiveAndroid.getDatabase(AppDatabase::class.java).close()
        val file = RuntimeEnvironment.getApplication().getDatabasePath("app_database.db")
        file.delete()
        // Written with the platform SQLite API, holding only the one table and marked as version
        // 1.
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL(
                "CREATE TABLE framesTable (id INTEGER PRIMARY KEY AUTOINCREMENT, frameId INTEGER, " +
                    "itemId INTEGER, paid INTEGER, count INTEGER, lock INTEGER)"
            )
            // Frame 5 goes straight into framesTable, and TemplateTable later finds it, so
            // TemplateTable reads that table.
            it.execSQL("INSERT INTO framesTable (frameId, lock) VALUES (?, ?)", arrayOf(5, 1))
            it.version = 1
        }

        // Calling onCreate again reopens the database from this file, which is at version 1.
        RuntimeEnvironment.getApplication().onCreate()
        FrameTable().apply { frameId = 5; localeFilePath = "/frames/5.png" }.save()
        FavouriteTable().apply { frameId = 5; count = 2 }.save()

        assertNotNull(Select.from(TemplateTable::class.java).where("frameId='5'").fetchSingle())
        assertEquals("/frames/5.png", Select.from(FrameTable::class.java).where("frameId='5'").fetchSingle()!!.localeFilePath)
        // FavouriteTable keeps count in a column named mCount, so the query names that column.
        assertEquals(2, Select.from(FavouriteTable::class.java).where("mCount=2").fetchSingle()!!.count)
    }
}
