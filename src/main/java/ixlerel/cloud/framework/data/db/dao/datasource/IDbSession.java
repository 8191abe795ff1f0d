/*
 * A database connection and its transaction; clear drops the objects the session is holding.
 */
package ixlerel.cloud.framework.data.db.dao.datasource;

/**
 * 数据库连接与事务
 */
public interface IDbSession {
    void beginTransaction() throws DataBaseException;

    void commit() throws DataBaseException;

    void rollback() throws DataBaseException;

    void clear() throws DataBaseException;
}
