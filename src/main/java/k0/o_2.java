package k0;

import androidx.room.RoomDatabase;

/** The cache DAO's delete-by-url statement (kind 1 of {@link h}). */
public final class o_2 extends h {
    public o_2(RoomDatabase database, int kind) {
        super(database, kind);
    }
}
