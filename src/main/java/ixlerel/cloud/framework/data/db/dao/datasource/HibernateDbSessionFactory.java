/*
 * Builds a new HibernateDbSession on each getSession call, so no two callers share a wrapper.
 */
package ixlerel.cloud.framework.data.db.dao.datasource;

/**
 * 数据库连接工厂
 * @file ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSessionFactory.java
 */
public class HibernateDbSessionFactory implements IDbSessionFactory{

    @Override
    public IDbSession getSession() {
        return new HibernateDbSession();
    }
    
}
