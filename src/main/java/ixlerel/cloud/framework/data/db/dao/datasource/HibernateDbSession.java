/*
 * Wraps one Hibernate Session, obtained from HibSessionFactory when constructed, and runs
 * transaction begin, commit, rollback and cache clear on it. Each operation checks for an open
 * session and throws DataBaseException with code _401 when there is none. Commit and rollback turn
 * Hibernate failures into code _403, keeping the cause. Call beginTransaction before commit or
 * rollback, because those act on the session's current transaction.
 */
package ixlerel.cloud.framework.data.db.dao.datasource;

import org.hibernate.Session;

/*
 * HibernateDbSession ,表操作的直接执行者
 */
public class HibernateDbSession implements IDbSession {
    /**
     * 当前表操作角色的唯一连接缓存
     */
    private Session m_Session = null;
    
    /**
     * Fetches a session again if the constructor got null. All four operations go through this
     * getter rather than reading the field directly, so each one benefits from that retry.
     */
    public Session getSession() {
        if(m_Session==null){
            m_Session=HibSessionFactory.getSession();
        }
        return m_Session;
    }
    
    public HibernateDbSession() {
        m_Session=HibSessionFactory.getSession();
    }
    
    @Override
    public void beginTransaction() throws DataBaseException {
        if (getSession() != null && getSession().isOpen()) {
            getSession().beginTransaction();
        } else{
            throw new DataBaseException("beginTransaction error！", DataBaseException._401);
        }
    }

    @Override
    public void commit() throws DataBaseException {
        if (getSession() != null && getSession().isOpen()) {
            try {
                getSession().getTransaction().commit();
            } catch (Exception e) {
                throw new DataBaseException("commit error！", e, DataBaseException._403);
            }
        } else
            throw new DataBaseException("commit error！", DataBaseException._401);
    }

    @Override
    public void rollback() throws DataBaseException {
        if (getSession() != null && getSession().isOpen()) {
            try {
                getSession().getTransaction().rollback();
            } catch (Exception e) {
                throw new DataBaseException("rollback error！", e, DataBaseException._403);
            }
        } else
            throw new DataBaseException("rollback error！", DataBaseException._401);
    }


    @Override
    public void clear() throws DataBaseException {
        if (getSession() != null && getSession().isOpen()) {
            getSession().clear();
        }else{
            throw new DataBaseException("clear error！", DataBaseException._401);
        }
    }
}
