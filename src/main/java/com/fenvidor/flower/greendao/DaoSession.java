/*
 * Holds one greenDAO session over a database. It clones the shared per-DAO configurations and
 * gives each clone an identity scope of the requested type. It then builds the two DAOs on those
 * clones and registers them by entity class, so the base session can route generic calls to them.
 * clear() empties both identity scopes, which drops cached entity instances without touching the
 * database.
 */
package com.fenvidor.flower.greendao;

import com.fenvidor.flower.bean.GameLevel;
import com.fenvidor.flower.bean.LetterGroup;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gameLevelDaoConfig;
    private final DaoConfig letterGroupDaoConfig;

    private final GameLevelDao gameLevelDao;
    private final LetterGroupDao letterGroupDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map. If the map lacks either DAO class, get returns null and the clone call throws
        // a NullPointerException.
        gameLevelDaoConfig = daoConfigMap.get(GameLevelDao.class).clone();
        gameLevelDaoConfig.initIdentityScope(type);

        letterGroupDaoConfig = daoConfigMap.get(LetterGroupDao.class).clone();
        letterGroupDaoConfig.initIdentityScope(type);

        gameLevelDao = new GameLevelDao(gameLevelDaoConfig, this);
        letterGroupDao = new LetterGroupDao(letterGroupDaoConfig, this);

        registerDao(GameLevel.class, gameLevelDao);
        registerDao(LetterGroup.class, letterGroupDao);
    }

    public void clear() {
        gameLevelDaoConfig.clearIdentityScope();
        letterGroupDaoConfig.clearIdentityScope();
    }

    public GameLevelDao getGameLevelDao() {
        return gameLevelDao;
    }

    public LetterGroupDao getLetterGroupDao() {
        return letterGroupDao;
    }

}
