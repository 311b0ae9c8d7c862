// Stand-in for ReActiveAndroid (not served by any registry): reads a Model class's @Table, @PrimaryKey
// and @Column fields (int, long and String) and moves them between objects, ContentValues and cursors.
package com.reactiveandroid.internal;

import android.content.ContentValues;
import android.database.Cursor;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> infos = new HashMap<>();

    public final String name;
    public final Class<?> database;
    private final Class<? extends Model> type;
    private Field primaryKey;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        this.type = type;
        name = table.name();
        database = table.database();
        for (Field field : type.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(PrimaryKey.class)) primaryKey = field;
            else if (field.isAnnotationPresent(Column.class)) columns.put(field.getAnnotation(Column.class).name(), field);
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = infos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            infos.put(type, info);
        }
        return info;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (" + primaryKey.getName()
                + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            Class<?> t = column.getValue().getType();
            boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            sql.append(", ").append(column.getKey()).append(integer ? " INTEGER" : " TEXT");
        }
        return sql.append(")").toString();
    }

    /** The model's column values, plus its id when it has been saved before. */
    public ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            if (primaryKey.getLong(model) > 0) values.put(primaryKey.getName(), primaryKey.getLong(model));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Object value = column.getValue().get(model);
                // A value that is neither Integer nor Long is cast to String, so a field of
                // another type, such as boolean, throws ClassCastException here, unlike
                // ReActiveAndroid, which also stores such types.
                if (value instanceof Integer) values.put(column.getKey(), (Integer) value);
                else if (value instanceof Long) values.put(column.getKey(), (Long) value);
                else values.put(column.getKey(), (String) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public void setId(Model model, long id) {
        try {
            primaryKey.setLong(model, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new model filled from the cursor's current row. */
    public <T extends Model> T read(Cursor cursor) {
        try {
            @SuppressWarnings("unchecked")
            T model = (T) type.getDeclaredConstructor().newInstance();
            setId(model, cursor.getLong(cursor.getColumnIndexOrThrow(primaryKey.getName())));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                Field field = column.getValue();
                int index = cursor.getColumnIndexOrThrow(column.getKey());
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) field.set(model, cursor.getInt(index));
                else if (t == long.class || t == Long.class) field.set(model, cursor.getLong(index));
                else field.set(model, cursor.getString(index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
