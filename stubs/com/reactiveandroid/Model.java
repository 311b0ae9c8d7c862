// Stand-in for ReActiveAndroid (not served by any registry): a row object; save() writes it with bound values.
package com.reactiveandroid;

import android.database.sqlite.SQLiteDatabase;

import com.reactiveandroid.internal.TableInfo;

public abstract class Model {

    /** Inserts the row (an id of 0 or less is new) or replaces the row with this id; returns the id. */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        long id = ReActiveAndroid.getDatabase(info.database)
                .insertWithOnConflict(info.name, null, info.values(this), SQLiteDatabase.CONFLICT_REPLACE);
        info.setId(this, id);
        return id;
    }
}
