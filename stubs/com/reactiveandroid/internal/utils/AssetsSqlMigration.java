// Stand-in for ReActiveAndroid's sample helper (not served by any registry): runs an SQL script from
// the app's assets, one statement per ';' at a line end.
package com.reactiveandroid.internal.utils;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.ReActiveAndroid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class AssetsSqlMigration {

    private AssetsSqlMigration() {
    }

    public static void executeSqlScript(SQLiteDatabase db, String assetPath) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ReActiveAndroid.getContext().getAssets().open(assetPath), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                statement.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            if (statement.toString().trim().length() > 0) db.execSQL(statement.toString());
        } catch (IOException e) {
            throw new SQLException("Cannot read " + assetPath, e);
        }
    }
}
