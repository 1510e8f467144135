/*
 * Gives a session one DAO per entity. Each DAO config from the master is cloned, and the clone
 * gets the identity scope chosen for this session. The DAOs are then built on those clones and
 * registered, so that the base class can route entity calls by class.
 */
package com.selviro.tesn.other.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig eqInfoDaoConfig;

    private final DeviceInfoDao deviceInfoDao;
    private final EqInfoDao eqInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set here out of the master's shared config and out of
        // other sessions.
        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        eqInfoDaoConfig = daoConfigMap.get(EqInfoDao.class).clone();
        eqInfoDaoConfig.initIdentityScope(type);

        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        eqInfoDao = new EqInfoDao(eqInfoDaoConfig, this);

        // Registering by entity class lets generic session calls such as insert, load or delete
        // find the matching DAO.
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(EqInfo.class, eqInfoDao);
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public EqInfoDao getEqInfoDao() {
        return eqInfoDao;
    }

}
