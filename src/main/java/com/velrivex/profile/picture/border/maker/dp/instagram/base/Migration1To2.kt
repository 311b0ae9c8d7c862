/*
 * Upgrades the database from schema version 1 to 2 by running a single SQL script stored in the
 * app's assets.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import android.database.sqlite.SQLiteDatabase
import com.reactiveandroid.internal.database.migration.Migration
import com.reactiveandroid.internal.utils.AssetsSqlMigration

/**
 * The script path is fixed, so only the pair 1 and 2 matches it.
 */
class Migration1To2(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {

    override fun migrate(db: SQLiteDatabase) {
        AssetsSqlMigration.executeSqlScript(db, "migrations/app_database/1_2.sql")
    }
}
