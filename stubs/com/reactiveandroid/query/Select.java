// Stand-in for ReActiveAndroid (not served by any registry): Select.from(Model class).where(sql).fetchSingle().
package com.reactiveandroid.query;

import android.database.Cursor;

import com.reactiveandroid.Model;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.internal.TableInfo;

public final class Select {

    private Select() {
    }

    public static <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }

    public static final class From<T extends Model> {
        private final Class<T> table;
        private String where;

        From(Class<T> table) {
            this.table = table;
        }

        /** The caller's WHERE clause, used as given. */
        public From<T> where(String where) {
            this.where = where;
            return this;
        }

        /** The first matching row, or null when none matches. */
        public T fetchSingle() {
            TableInfo info = TableInfo.of(table);
            try (Cursor cursor = ReActiveAndroid.getDatabase(info.database)
                    .query(info.name, null, where, null, null, null, null, "1")) {
                return cursor.moveToFirst() ? info.<T>read(cursor) : null;
            }
        }
    }
}
