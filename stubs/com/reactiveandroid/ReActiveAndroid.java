// Stand-in for ReActiveAndroid (not served by any registry): opens each configured database over
// android.database.sqlite; a new file gets every model's table, an older one runs the migrations in turn.
package com.reactiveandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reactiveandroid.annotation.Database;
import com.reactiveandroid.internal.TableInfo;
import com.reactiveandroid.internal.database.DatabaseConfig;
import com.reactiveandroid.internal.database.migration.Migration;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one helper per configured database class in a static map filled by init, which opens each
 * database at once so creation or migration runs then; getDatabase with a class init never saw
 * finds no helper and throws NullPointerException.
 */
public final class ReActiveAndroid {
    private static Context context;
    private static final Map<Class<?>, SQLiteOpenHelper> databases = new HashMap<>();

    private ReActiveAndroid() {
    }

    public static void init(ReActiveConfig config) {
        context = config.context.getApplicationContext();
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            SQLiteOpenHelper helper = new Helper(context, databaseConfig);
            helper.getWritableDatabase();
            databases.put(databaseConfig.databaseClass, helper);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static SQLiteDatabase getDatabase(Class<?> databaseClass) {
        return databases.get(databaseClass).getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final DatabaseConfig config;

        Helper(Context context, DatabaseConfig config) {
            super(context, config.databaseClass.getAnnotation(Database.class).name() + ".db", null,
                    config.databaseClass.getAnnotation(Database.class).version());
            this.config = config;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Class<? extends Model> modelClass : config.modelClasses) {
                db.execSQL(TableInfo.of(modelClass).createSql());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            while (version < newVersion) {
                Migration step = null;
                for (Migration migration : config.migrations) {
                    if (migration.startVersion == version) step = migration;
                }
                if (step == null) throw new IllegalStateException("No migration from version " + version);
                step.migrate(db);
                version = step.endVersion;
            }
        }
    }
}
