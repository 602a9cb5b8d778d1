// Stand-in for the afinal ORM's FinalDb: the one query its callers make, over an SQLite file.
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
    private final File file;

    private FinalDb(File file) {
        this.file = file;
    }

    /** The database named dbName in the app's database directory. */
    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.getDatabasePath(dbName));
    }

    /** The database file dbName in targetDirectory. */
    public static FinalDb create(Context context, String targetDirectory, String dbName) {
        return new FinalDb(new File(targetDirectory, dbName));
    }

    /**
     * Rows of the table named after the class's simple name, where and orderBy as given (ascending);
     * each column fills the field of the same name.
     */
    public <T> List<T> findAllByWhereOrderByAsc(Class<T> clazz, String where, String orderBy) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        Cursor c = db.rawQuery("SELECT * FROM " + clazz.getSimpleName() + " WHERE " + where
                + " ORDER BY " + orderBy + " ASC", null);
        try {
            while (c.moveToNext()) {
                T item = clazz.getDeclaredConstructor().newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field f = field(clazz, c.getColumnName(i));
                    if (f != null && !c.isNull(i)) f.set(item, value(c, i, f.getType()));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
            db.close();
        }
        return list;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        return c.getString(i);
    }
}
