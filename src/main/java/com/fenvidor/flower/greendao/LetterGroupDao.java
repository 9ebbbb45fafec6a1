/*
 * Maps LetterGroup entities to the LetterGroup table with greenDAO, using the same bind and read
 * pattern as the game level mapping but with no primary key. The columns x, y, orientation, word
 * and level sit at indexes 0 to 4 in the table definition, the Properties class and readEntity,
 * and at positions 1 to 5 in bindValues. The key type is Void, so every key method returns null or
 * false. Rows can therefore be inserted and read back, but not identified by key.
 */
package com.fenvidor.flower.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvidor.flower.bean.LetterGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LetterGroupDao extends AbstractDao<LetterGroup, Void> {

    public static final String TABLENAME = "LetterGroup";

    /**
     * Properties of entity LetterGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * All five properties are non-key. x, y and level are primitive int columns declared NOT
         * NULL, while orientation and word are nullable text.
         */
        public final static Property X = new Property(0, int.class, "x", false, "x");
        public final static Property Y = new Property(1, int.class, "y", false, "y");
        public final static Property Orientation = new Property(2, String.class, "orientation", false, "orientation");
        public final static Property Word = new Property(3, String.class, "word", false, "word");
        public final static Property Level = new Property(4, int.class, "level", false, "level");
    }


    public LetterGroupDao(DaoConfig config) {
        super(config);
    }

    public LetterGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY is declared, so rows are told apart only by SQLite's implicit rowid,
        // which this class never reads.
        db.execSQL("CREATE TABLE " + constraint + "\"LetterGroup\" (" + //
                "\"x\" INTEGER NOT NULL ," + // 0: x
                "\"y\" INTEGER NOT NULL ," + // 1: y
                "\"orientation\" TEXT," + // 2: orientation
                "\"word\" TEXT," + // 3: word
                "\"level\" INTEGER NOT NULL );"); // 4: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LetterGroup\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LetterGroup entity) {
        // Statement positions are one-based, one higher than the property ordinals: x binds to 1
        // and level to 5.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getX());
        stmt.bindLong(2, entity.getY());
 
        // A null orientation or word is left unbound after clearBindings, which stores NULL in
        // that text column.
        String orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindString(3, orientation);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(4, word);
        }
        stmt.bindLong(5, entity.getLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LetterGroup entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getX());
        stmt.bindLong(2, entity.getY());
 
        String orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindString(3, orientation);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(4, word);
        }
        stmt.bindLong(5, entity.getLevel());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so every row yields a null key.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public LetterGroup readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus the property ordinal; with offset 0, column 3 holds
        // the word.
        LetterGroup entity = new LetterGroup( //
                cursor.getInt(offset + 0), // x
                cursor.getInt(offset + 1), // y
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orientation
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // word
                cursor.getInt(offset + 4) // level
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LetterGroup entity, int offset) {
        entity.setX(cursor.getInt(offset + 0));
        entity.setY(cursor.getInt(offset + 1));
        entity.setOrientation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevel(cursor.getInt(offset + 4));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(LetterGroup entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(LetterGroup entity) {
        // A LetterGroup has no key value, so null comes back for every entity, including a null
        // one.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override    
    public boolean hasKey(LetterGroup entity) {
        // Returning false marks every entity as unkeyed, whatever its fields hold.
        return false;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
