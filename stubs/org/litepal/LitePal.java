// Stand-in for LitePal on Android's SQLite: a class's table holds an id and its String fields.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.litepal.crud.LitePalSupport;

public class LitePal {
    public static SQLiteDatabase db;

    public static void initialize(Context context) {
        db = context.openOrCreateDatabase("litepal.db", 0, null);
    }

    public static String table(Class<?> cls) {
        String sql = "create table if not exists " + cls.getSimpleName() + " (id integer primary key";
        // Only String fields get columns here, unlike LitePal, which also maps numeric, boolean
        // and Date fields.
        for (Field f : cls.getDeclaredFields()) if (f.getType() == String.class) sql += ", " + f.getName() + " text";
        db.execSQL(sql + ")");
        return cls.getSimpleName();
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public record Query(String... conditions) {
        public <T> T findFirst(Class<T> cls) throws ReflectiveOperationException {
            String sql = "select * from " + table(cls) + " where " + conditions[0] + " limit 1";
            try (Cursor c = db.rawQuery(sql, Arrays.copyOfRange(conditions, 1, conditions.length))) {
                if (!c.moveToFirst()) return null;
                T row = cls.getDeclaredConstructor().newInstance();
                ((LitePalSupport) row).baseObjId = c.getLong(0);
                for (Field f : cls.getDeclaredFields()) {
                    f.setAccessible(true);
                    if (f.getType() == String.class) f.set(row, c.getString(c.getColumnIndex(f.getName())));
                }
                return row;
            }
        }
    }
}
