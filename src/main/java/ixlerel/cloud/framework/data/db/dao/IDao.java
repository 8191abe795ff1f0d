/*
 * Declares the data-access operations: inserting and updating objects, updating or deleting rows
 * by id or by an IQuery condition, reading one row by id or many by condition, counting, and
 * grouped reads. Each method throws DataBaseException and runs through the IDbSession that
 * setSession supplies or getSession returns.
 */
package ixlerel.cloud.framework.data.db.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import ixlerel.cloud.framework.data.db.dao.criteria.CriterionProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.IQuery;
import ixlerel.cloud.framework.data.db.dao.datasource.DataBaseException;
import ixlerel.cloud.framework.data.db.dao.datasource.IDbSession;

/**
 * 数据DAO接口
 */
public interface IDao {
	/**
	 * HibernateDaoTest calls this on a fresh DAO and uses the returned session to begin, commit or
	 * roll back a transaction spanning several calls.
	 */
	IDbSession getSession() throws DataBaseException;

	/**
	 * Lets the caller hand in a session it created and drives itself, as the factory test does.
	 */
	void setSession(IDbSession conn);

	<Type> void insert(Type ... objectes) throws DataBaseException;

	<Type> void update(Type ... objectes) throws DataBaseException;

	/**
	 * Each key names a property of the type, set to its value on every row the condition selects.
	 */
	void update(Class<?> type, Map<String, Object> fieldsAndValues, IQuery where) throws DataBaseException;

	<IdType> void delete(Class<?> type, IdType ... ids) throws DataBaseException;

	void delete(Class<?> type, IQuery where) throws DataBaseException;

	<Type, IdType extends Serializable> Type selectOne(Class<?> type, IdType id) throws DataBaseException;

	<Type> List<Type> selectList(Class<?> type, IQuery where) throws DataBaseException;

	<Type> List<Type> selectList(Class<?> type, IQuery where, boolean isLock) throws DataBaseException;

	<Type> List<Type> selectList(Class<?> type, Map<String, CriterionProperty> rsFields, IQuery where) throws DataBaseException;

	<Type> List<Type> selectList(Class<?> type, Map<String, CriterionProperty> rsFields, IQuery where, boolean isLock) throws DataBaseException;

	/**
	 * The tests pass a null condition to count every row.
	 */
	Long count(Class<?> type, IQuery where) throws DataBaseException;

	<Type> List<Type> group(Class<?> type, Class<?> groupType, List<GroupProperty> groupPropery, List<CriterionProperty> groupByPropery, IQuery having) throws DataBaseException;
}
