/*
 * Maps GameLevel entities to the gamelevel table through greenDAO. Static helpers create and drop
 * the table, and bindValues writes an entity into a prepared statement. The readEntity variants
 * build or refill an entity from a cursor row that starts at a column offset. Every one of these
 * uses the column order id, letterline, levelNum, which matches Properties indexes 0 to 2. The id
 * column is the Long key, and after an insert the row id is written back into the entity.
 */
package com.fenvidor.flower.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvidor.flower.bean.GameLevel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GameLevelDao extends AbstractDao<GameLevel, Long> {

    public static final String TABLENAME = "gamelevel";

    /**
     * Properties of entity GameLevel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key. LetterLine's property name differs from its
         * lower-case column name letterline.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property LetterLine = new Property(1, String.class, "letterLine", false, "letterline");
        public final static Property LevelNum = new Property(2, int.class, "levelNum", false, "levelNum");
    }


    public GameLevelDao(DaoConfig config) {
        super(config);
    }

    public GameLevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"gamelevel\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"letterline\" TEXT," + // 1: letterLine
                "\"levelNum\" INTEGER NOT NULL );"); // 2: levelNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"gamelevel\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameLevel entity) {
        // Bindings are cleared first so values from an earlier entity cannot carry over. A null id
        // or letterLine then stays unbound, which SQLite stores as NULL, and a null id lets the
        // insert assign the row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String letterLine = entity.getLetterLine();
        if (letterLine != null) {
            stmt.bindString(2, letterLine);
        }
        // levelNum is a primitive int, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(3, entity.getLevelNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameLevel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String letterLine = entity.getLetterLine();
        if (letterLine != null) {
            stmt.bindString(2, letterLine);
        }
        stmt.bindLong(3, entity.getLevelNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset+0 is the id column within the row; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GameLevel readEntity(Cursor cursor, int offset) {
        GameLevel entity = new GameLevel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // letterLine
                cursor.getInt(offset + 2) // levelNum
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GameLevel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLetterLine(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevelNum(cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(GameLevel entity, long rowId) {
        // Copies the SQLite row id into the entity, so a GameLevel inserted with a null id holds
        // its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(GameLevel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(GameLevel entity) {
        // An entity with a null id counts as not yet stored. Unlike getKey, this dereferences the
        // entity without a null check.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
