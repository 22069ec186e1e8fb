package b0;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/** Stand-in for a minified Room helper: hands on to androidx.room.util.CursorUtil.getColumnIndexOrThrow. */
public final class D_2 {
    public static int o(Cursor cursor, String column) {
        return CursorUtil.getColumnIndexOrThrow(cursor, column);
    }
}
