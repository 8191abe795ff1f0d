/*
 * Creates sessions; the Hibernate form returns a distinct session on each call.
 */
package ixlerel.cloud.framework.data.db.dao.datasource;

/**
 * 数据库连接工厂
 */
public interface IDbSessionFactory {
    IDbSession getSession();
}
