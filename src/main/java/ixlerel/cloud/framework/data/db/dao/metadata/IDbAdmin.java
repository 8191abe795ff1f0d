/*
 * Creates, alters and drops tables from DbTable and TableField definitions. The Hibernate form
 * needs a session set first, and rejects createExternalTable and invalidateMetadata with code 406.
 */
package ixlerel.cloud.framework.data.db.dao.metadata;

import ixlerel.cloud.framework.data.db.dao.datasource.DataBaseException;

/**
 * 数据表管理
 */
public interface IDbAdmin {
	void createTable(DbTable table) throws DataBaseException;

	void createExternalTable(DbTable table) throws DataBaseException;

	void dropTable(String tableName) throws DataBaseException;

	void invalidateMetadata() throws DataBaseException;

	void addField(String tableName, TableField field) throws DataBaseException;

	void delField(String tableName, String fieldName) throws DataBaseException;
}
