/*
 * Runs IDao operations through Hibernate, turning IQuery criteria trees into HQL text with named
 * parameters. Each query build shares four mutable values: an Integer[] counter that names
 * parameters Par1, Par2 and so on, a map from those names to values, a map from entity simple name
 * to an alias t1, t2 and so on with its own counter, and a list of the aliased classes.
 * getQuerySql fills these while walking the criteria. The caller then adds the target entity's
 * alias and builds the from list, field list or exists wrapper from them. With autoSession off,
 * calls use m_Conn, which getSession or setSession must create first.
 */
package ixlerel.cloud.framework.data.db.dao;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Query;

import ixlerel.cloud.framework.data.db.dao.criteria.CriterionAnd;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionBetween;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionEq;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionGe;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionGt;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionIn;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionLe;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionLike;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionLt;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionOr;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionPropertyValue;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupOperation;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.ICriteria;
import ixlerel.cloud.framework.data.db.dao.criteria.ICriterion;
import ixlerel.cloud.framework.data.db.dao.criteria.IHqlQuery;
import ixlerel.cloud.framework.data.db.dao.criteria.IOrder;
import ixlerel.cloud.framework.data.db.dao.criteria.IQuery;
import ixlerel.cloud.framework.data.db.dao.criteria.ISqlQuery;
import ixlerel.cloud.framework.data.db.dao.criteria.OrderProperty;
import ixlerel.cloud.framework.data.db.dao.datasource.DataBaseException;
import ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSession;
import ixlerel.cloud.framework.data.db.dao.datasource.IDbSession;
import ixlerel.cloud.utility.core.JavaClass;

/**
 * Hibernate数据DAO实现
 *
 */
public class HibernateDao implements IDao {

	/**
	 * 是否自动控制连接和事务
	 */
	private boolean autoSession = false;

	/**
	 * When true, every operation opens its own session, and each change runs in its own transaction.
	 */
	public boolean getAutoSession() {
		// Every data method reads this at its start, first to choose between a new
		// HibernateDbSession and the shared m_Conn, then to decide whether it begins, commits and
		// rolls back its own transaction.
		return autoSession;
	}

	/**
	 * Each operation reads the flag when it starts, so a change affects only calls made
	 * afterwards.
	 */
	public void setAutoSession(boolean autoSession) {
		this.autoSession = autoSession;
	}

	/**
	 * 连接
	 */
	protected HibernateDbSession m_Conn;

	/**
	 * 获取连接
	 */
	public IDbSession getSession() throws DataBaseException {
		// Creates the shared session lazily on the first call, and later calls return the same
		// one. In manual mode the data methods read m_Conn directly, so this or setSession must
		// run before them or they fail with _401.
		if (m_Conn == null) m_Conn = new HibernateDbSession();
		return m_Conn;
	}

	/**
	 * 设置连接
	 * @param conn
	 */
	public void setSession(IDbSession conn) {
		// The cast means only a HibernateDbSession can be passed; any other IDbSession fails here
		// with a ClassCastException. Passing null clears the shared session, so later manual-mode
		// calls fail with _401.
		m_Conn = (HibernateDbSession)conn;
	}

	/**
	 * 插入数据
	 */
	public <Type> void insert(Type ... objectes) throws DataBaseException {
		// An empty argument list is refused with _402 before any session is chosen.
		if (objectes.length == 0) throw new DataBaseException("insert error！", DataBaseException._402);

		// In auto mode a fresh session is made for this call alone. Otherwise the shared m_Conn is
		// used, and it is null if neither getSession nor setSession has run; the check below turns
		// that into _401.
		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("insert error.", DataBaseException._401);

		// 开启事务.
		boolean autoSession = getAutoSession();
		// All objects are saved in one loop, so in auto mode they commit or roll back together. In
		// manual mode nothing is committed here, and after a failure part-way through, the caller
		// decides what happens to the saves already done.
		try {
			if (autoSession) session.beginTransaction();
			for (Type mObject : objectes) {
				session.getSession().save(mObject);
			}
			if (autoSession) session.commit();
		} catch (Exception ex) {
			// Rollback covers only a transaction begun by this call. Any failure is rethrown as
			// _403 with the original cause kept.
			if (autoSession) session.rollback();
			throw new DataBaseException("insert error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 更新数据
	 */
	public <Type> void update(Type ... objectes) throws DataBaseException {
		// Session and transaction handling match insert, but each object goes to Hibernate update,
		// which attaches it to the session by its identifier.
		if (objectes.length == 0) throw new DataBaseException("update error！", DataBaseException._402);

		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("update error.", DataBaseException._401);

		// 开启事务.
		boolean autoSession = getAutoSession();
		try {
			if (autoSession) session.beginTransaction();
			for (Type mObject : objectes) {
				session.getSession().update(mObject);
			}
			if (autoSession) session.commit();
		} catch (Exception ex) {
			if (autoSession) session.rollback();
			throw new DataBaseException("update error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 批量更新数据
	 */
	public void update(Class<?> type, Map<String, Object> fieldsAndValues, IQuery where) throws DataBaseException {
		// Bulk update driven by a condition. Unlike the object update, it has no empty check and
		// runs a single HQL update statement.
		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("update error.", DataBaseException._401);

		// 开启事务.
		boolean autoSession = getAutoSession();
		try {
			if (autoSession) session.beginTransaction();
			// The one-element arrays are counters that genUpdateSql and getQuerySql advance in
			// place, so parameter names and aliases stay unique across the where text and the set
			// list.
			Integer[] mIndex = new Integer[] { 0 };
			Map<String, Object> params = new HashMap<String, Object>();
			Integer[] objectAliasIndex = new Integer[] { 0 };
			Map<String, String> objectAlias = new HashMap<String, String>();
			List<Class<?>> objectTypes = new ArrayList<Class<?>>();
			// genUpdateSql builds the where text first, so the condition's parameters take the
			// lowest numbers and the set values follow.
			String mSql = genUpdateSql(type, fieldsAndValues, where, mIndex, params, objectAlias, objectAliasIndex, objectTypes);
			Query query = session.getSession().createQuery(mSql);
			// Every collected value is bound by its generated name, so the HQL text carries only
			// placeholders.
			for (Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
			query.executeUpdate();
			if (autoSession) session.commit();
		} catch (Exception ex) {
			if (autoSession) session.rollback();
			throw new DataBaseException("update error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 删除数据
	 */
	public <IdType> void delete(Class<?> type, IdType ... ids) throws DataBaseException {
		// Each id gets its own HQL delete on a property named id, so the entity must map its
		// identifier under that name. An id that matches no row deletes nothing and raises no
		// error.
		if (ids.length == 0) throw new DataBaseException("delete error！", DataBaseException._402);

		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("delete error.", DataBaseException._401);

		// 开启事务.
		boolean autoSession = getAutoSession();
		try {
			if (autoSession) session.beginTransaction();
			for (int i = 0; i < ids.length; i++) {
				// The entity name is the class's simple name, so the HQL entity name must equal
				// it.
				String mSql = new StringBuilder("delete from ").append(type.getSimpleName()).append(" where id = :ParId").toString();
				Query query = session.getSession().createQuery(mSql);
				query.setParameter("ParId", ids[i]);
				query.executeUpdate();
			}
			if (autoSession) session.commit();
		} catch (Exception ex) {
			if (autoSession) session.rollback();
			throw new DataBaseException("delete error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 批量删除数据
	 */
	public void delete(Class<?> type, IQuery where) throws DataBaseException {
		// With a null condition this deletes every row of the entity, as chosen further down.
		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("delete error.", DataBaseException._401);

		// 开启事务.
		boolean autoSession = getAutoSession();
		try {
			if (autoSession) session.beginTransaction();
			Integer[] mIndex = new Integer[] { 0 };
			Map<String, Object> params = new HashMap<String, Object>();
			Integer[] objectAliasIndex = new Integer[] { 0 };
			Map<String, String> objectAlias = new HashMap<String, String>();
			List<Class<?>> objectTypes = new ArrayList<Class<?>>();
			String mWhereSql = "";
			// The WHERE text is built before the FROM clause because building it registers an
			// alias for every entity the criteria mention. HQL deletes from one entity only, so
			// the other entities referenced in the condition are joined in an exists subquery.
			if (where != null) mWhereSql = getQuerySql(where, mIndex, params, objectAlias, objectAliasIndex, objectTypes);
			// The target entity reuses an alias the criteria already made, or else takes the next
			// number. Example: a condition only on Order makes Order t1, so deleting User adds
			// User t2.
			String tableName = type.getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(type);
			}
			// In the example above the condition becomes exists (select 1 from Order t1 where
			// ...), and the delete itself names only User t2.
			mWhereSql = getOtherEntitiesSql(tableName, mWhereSql, objectAlias);
			String fromSql = new StringBuilder(tableName).append(" ").append(tableAlias).toString();
			String mSql = "";
			// Without a condition, every row of the entity is deleted.
			if (where == null)
				mSql = new StringBuilder("delete from ").append(fromSql).toString();
			else
				mSql = new StringBuilder("delete from ").append(fromSql).append(" where ").append(mWhereSql).toString();
			Query query = session.getSession().createQuery(mSql);
			for (Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
			query.executeUpdate();
			if (autoSession) session.commit();
		} catch (Exception ex) {
			if (autoSession) session.rollback();
			throw new DataBaseException("delete error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 获得数据
	 */
	@SuppressWarnings({ "unchecked" })
	public <Type, IdType extends Serializable> Type selectOne(Class<?> type, IdType id) throws DataBaseException {
		// Only a null id is refused. The lookup is Hibernate get, which returns null when no row
		// has that id.
		if (id == null) throw new DataBaseException("selectOne error！", DataBaseException._402);

		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("selectOne error.", DataBaseException._401);

		// Reads begin no transaction in either mode.
		try {
			return (Type)session.getSession().get(type, id);
		} catch (Exception ex) {
			throw new DataBaseException("selectOne error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 获得数据列表
	 */
	public <Type> List<Type> selectList(Class<?> type, IQuery where) throws DataBaseException {
		// Delegates with no field overrides and no lock.
		return selectList(type, null, where);
	}

	/**
	 * 获得数据列表
	 */
	public <Type> List<Type> selectList(Class<?> type, IQuery where, boolean isLock) throws DataBaseException {
		// Delegates with no field overrides.
		return selectList(type, null, where, isLock);
	}

	/**
	 * 获得数据列表
	 */
	public <Type> List<Type> selectList(Class<?> type, Map<String, CriterionProperty> rsFields, IQuery where) throws DataBaseException {
		return selectList(type, rsFields, where, false);
	}

	/**
	 * 获得数据列表
	 */
	@SuppressWarnings("unchecked")
	public <Type> List<Type> selectList(Class<?> type, Map<String, CriterionProperty> rsFields, IQuery where, boolean isLock) throws DataBaseException {
		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("selectList error.", DataBaseException._401);
		try {
			// Order matters here: the criteria register their entities first, then the target
			// type, and only then are the from list and field list made, so both see every alias.
			Integer[] mIndex = new Integer[] { 0 };
			Map<String, Object> params = new HashMap<String, Object>();
			Integer[] objectAliasIndex = new Integer[] { 0 };
			Map<String, String> objectAlias = new HashMap<String, String>();
			List<Class<?>> objectTypes = new ArrayList<Class<?>>();
			String mWhereSql = "";
			if (where != null) mWhereSql = getQuerySql(where, mIndex, params, objectAlias, objectAliasIndex, objectTypes);
			String tableName = type.getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(type);
			}
			// The from list names every registered entity, separated by commas, so entities other
			// than the target must be linked by the criteria, or the rows are their cross product.
			String fromSql = getFromSql(objectAlias);
			// The same fields array drives both the select list and the copying of results below,
			// which ties result column i to field i.
			Field[] fields = JavaClass.getAllFields(type);
			// rsFields maps a field name to a CriterionProperty whose entity and property supply
			// that field's value in place of the target's own property of the same name.
			String fieldSql = getSelectFieldSql(type, objectAlias, fields, objectTypes, rsFields);
			String mSql = "";
			if (where == null)
				mSql = new StringBuilder("select ").append(fieldSql).append(" from ").append(fromSql).toString();
			else
				mSql = new StringBuilder("select ").append(fieldSql).append(" from ").append(fromSql).append(" where ").append(mWhereSql).toString();
			Query query = session.getSession().createQuery(mSql);
			// When locking is requested, the whole query is locked with UPGRADE_NOWAIT (Hibernate
			// locks no alias of a select of properties), so every aliased entity is locked, not
			// only the target type. A row already locked elsewhere makes the query fail at once
			// instead of waiting.
			if (isLock) {
				query.setLockOptions(new LockOptions(LockMode.UPGRADE_NOWAIT));
			}
			if (where instanceof ICriteria) {
				ICriteria mQuery = (ICriteria)where;
				// Paging applies only when both values are set: firstResult 20 with maxResults 10
				// returns result rows 21 to 30, while maxResults 0 returns every matching row.
				if (mQuery.getFirstResult() >= 0 && mQuery.getMaxResults() > 0) {
					query.setFirstResult(mQuery.getFirstResult());
					query.setMaxResults(mQuery.getMaxResults());
				}
			} else if (where instanceof IHqlQuery) {

			}
			for (Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
			List<Object> list = query.list();
			List<Type> mList = new ArrayList<Type>();
			// Each result row is an Object[] (a single value when one field is selected) whose
			// positions match the fields array one to one. Value i is written into field i by
			// reflection, so the type needs a no-argument constructor.
			for (Object row : list) {
				Object[] objects = row instanceof Object[] ? (Object[])row : new Object[] { row };
				Type mObject = (Type)type.newInstance();
				for (int i = 0; i < fields.length; i++) {
					Field f = fields[i];
					f.setAccessible(true);
					f.set(mObject, objects[i]);
				}
				mList.add(mObject);
			}
			return mList;
		} catch (Exception ex) {
			throw new DataBaseException("selectList error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 获得数据量
	 */
	public Long count(Class<?> type, IQuery where) throws DataBaseException {
		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("count error.", DataBaseException._401);
		try {
			Integer[] mIndex = new Integer[] { 0 };
			Map<String, Object> params = new HashMap<String, Object>();
			Integer[] objectAliasIndex = new Integer[] { 0 };
			Map<String, String> objectAlias = new HashMap<String, String>();
			List<Class<?>> objectTypes = new ArrayList<Class<?>>();
			String mWhereSql = "";
			if (where != null) mWhereSql = getQuerySql(where, mIndex, params, objectAlias, objectAliasIndex, objectTypes);
			String tableName = type.getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(type);
			}
			String fromSql = getFromSql(objectAlias);
			String mSql = "";
			// The count is taken over the whole from list, so conditions linking extra entities
			// shape the number as much as filters do.
			if (where == null)
				mSql = new StringBuilder("select count(*) from ").append(fromSql).toString();
			else
				mSql = new StringBuilder("select count(*) from ").append(fromSql).append(" where ").append(mWhereSql).toString();
			Query query = session.getSession().createQuery(mSql);
			for (Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
			// HQL count(*) yields a Long, hence the cast.
			return (Long)query.uniqueResult();
		} catch (Exception ex) {
			throw new DataBaseException("count error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 获得数据列表
	 */
	@SuppressWarnings("unchecked")
	public <Type> List<Type> group(Class<?> type, Class<?> groupType, List<GroupProperty> groupPropery, List<CriterionProperty> groupByPropery, IQuery having) throws DataBaseException {
		// Both the selected list and the group-by list must be non-null and non-empty, else _402.
		if (groupPropery == null) throw new DataBaseException("group error！", DataBaseException._402);
		if (groupPropery.size() == 0) throw new DataBaseException("group error！", DataBaseException._402);
		if (groupByPropery == null) throw new DataBaseException("group error！", DataBaseException._402);
		if (groupByPropery.size() == 0) throw new DataBaseException("group error！", DataBaseException._402);

		HibernateDbSession session = null;
		if (getAutoSession())
			session = new HibernateDbSession();
		else
			session = m_Conn;
		if (session == null) throw new DataBaseException("group error.", DataBaseException._401);

		try {
			Integer[] mIndex = new Integer[] { 0 };
			Map<String, Object> params = new HashMap<String, Object>();
			Integer[] objectAliasIndex = new Integer[] { 0 };
			Map<String, String> objectAlias = new HashMap<String, String>();
			List<Class<?>> objectTypes = new ArrayList<Class<?>>();
			// genGroupSql registers aliases in this order: selected properties, having, group-by
			// properties, then the type, so the first entity met gets t1.
			String mSql = genGroupSql(type, groupPropery, groupByPropery, having, params, mIndex, objectAlias, objectAliasIndex, objectTypes);
			Query query = session.getSession().createQuery(mSql);
			for (Entry<String, Object> entry : params.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
			// Rows come in the order of the group query, because no order by is added here.
			List<Object> list = query.list();
			List<Type> mList = new ArrayList<Type>();
			for (Object row : list) {
				// Hibernate gives a single value instead of an Object[] when one property is selected.
				Object[] objects = row instanceof Object[] ? (Object[])row : new Object[] { row };
				// Selected value i goes into the first groupType field whose name equals the
				// property name of groupPropery entry i, so those names must match fields of
				// groupType. A value whose name matches no field is dropped, and unmatched fields
				// keep their defaults.
				Type mObject = (Type)groupType.newInstance();
				Field[] fields = JavaClass.getAllFields(groupType);
				for (int i = 0; i < groupPropery.size(); i++) {
					GroupProperty p = groupPropery.get(i);
					for (int j = 0; j < fields.length; j++) {
						Field f = fields[j];
						if (f.getName().equals(p.getPropertyName())) {
							f.setAccessible(true);
							f.set(mObject, objects[i]);
							break;
						}
					}
				}
				mList.add(mObject);
			}
			return mList;
		} catch (Exception ex) {
			throw new DataBaseException("group error.", ex, DataBaseException._403);
		}
	}

	/**
	 * 根据条件生成更新SQL语句
	 */
	private String genUpdateSql(Class<?> type, Map<String, Object> fieldsAndValues, IQuery where, Integer[] index, Map<String, Object> params, Map<String, String> objectAlias, Integer[] objectAliasIndex, List<Class<?>> objectTypes) throws DataBaseException {
		String whereSql = "";
		// The where text is made first, so its parameter numbers and aliases are fixed before the
		// set list takes the next numbers.
		if (where != null) {
			whereSql = getQuerySql(where, index, params, objectAlias, objectAliasIndex, objectTypes);
		}
		String tableName = type.getSimpleName();
		String tableAlias;
		if (objectAlias.containsKey(tableName))
			tableAlias = objectAlias.get(tableName);
		else {
			objectAliasIndex[0]++;
			tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
			objectAlias.put(tableName, tableAlias);
			objectTypes.add(type);
		}
		// Other entities in the condition move into an exists subquery, because the update names a
		// single entity.
		whereSql = getOtherEntitiesSql(tableName, whereSql, objectAlias);
		String fromSql = new StringBuilder(tableName).append(" ").append(tableAlias).toString();
		StringBuilder mSql = new StringBuilder();
		mSql.append("update ");
		mSql.append(fromSql);
		mSql.append(" set ");
		int mIndex = 0;
		// Each field name is written as given, with no alias, and gets the next parameter.
		// Example: a where using Par1 plus fields status and note gives status=:Par2,note=:Par3.
		for (Entry<String, Object> entry : fieldsAndValues.entrySet()) {
			String mField = entry.getKey();
			Object mValue = entry.getValue();
			if (mIndex > 0) mSql.append(",");
			mSql.append(mField);
			index[0]++;
			String mParName = new StringBuilder("Par").append(index[0]).toString();
			mSql.append(new StringBuilder("=:").append(mParName).toString());
			params.put(mParName, mValue);
			mIndex++;
		}
		if (where != null) {
			mSql.append(" where ");
			mSql.append(whereSql);
		}
		return mSql.toString();
	}

	/**
	 * 根据查询条件，生成SQL语句
	 */
	private String getQuerySql(IQuery query, Integer[] index, Map<String, Object> params, Map<String, String> objectAlias, Integer[] objectAliasIndex, List<Class<?>> objectTypes) throws DataBaseException {
		StringBuilder mSql = new StringBuilder();
		if (query instanceof ICriteria) {
			ICriteria mCriteria = (ICriteria)query;
			// Top-level criterions are joined with " and ". An empty criterion list gives "1=1", since
			// callers always write the text after "where".
			if (mCriteria.getCriterions().isEmpty()) mSql.append("1=1");
			for (int i = 0; i < mCriteria.getCriterions().size(); i++) {
				if (i > 0) mSql.append(" and ");
				mSql.append(getQuerySql(mCriteria.getCriterions().get(i), index, params, objectAlias, objectAliasIndex, objectTypes));
			}
			// Orders follow the criterions in the same text as order by a,b, and each IOrder
			// contributes its own comma list.
			for (int i = 0; i < mCriteria.getOrders().size(); i++) {
				if (i > 0) mSql.append(",");
				else mSql.append(" order by ");
				mSql.append(getOrderSql(mCriteria.getOrders().get(i), objectAlias, objectAliasIndex, objectTypes));
			}
		} else if (query instanceof IHqlQuery) {

		} else if (query instanceof ISqlQuery) {

		}
		return mSql.toString();
	}

	/**
	 * 根据查询条件，生成SQL语句
	 */
	private String getQuerySql(ICriterion where, Integer[] index, Map<String, Object> params,
		Map<String, String> objectAlias, Integer[] objectAliasIndex, List<Class<?>> objectTypes) throws DataBaseException {
		// Recursive: And, Or and the four comparisons wrap both sides in parentheses, a property
		// becomes alias.property, and a plain value becomes a new named parameter. Example:
		// Eq(Property User.name, Value "a") with empty shared state gives (t1.name = :Par1) and
		// params Par1 = "a".
		StringBuilder mSql = new StringBuilder();
		if (where instanceof CriterionAnd) {
			CriterionAnd mAnd = (CriterionAnd)where;
			mSql.append("(");
			mSql.append(getQuerySql(mAnd.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" and ");
			mSql.append(getQuerySql(mAnd.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionOr) {
			CriterionOr mOr = (CriterionOr)where;
			mSql.append("(");
			mSql.append(getQuerySql(mOr.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" or ");
			mSql.append(getQuerySql(mOr.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionEq) {
			CriterionEq mEq = (CriterionEq)where;
			mSql.append("(");
			mSql.append(getQuerySql(mEq.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" = ");
			mSql.append(getQuerySql(mEq.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionLt) {
			CriterionLt mLt = (CriterionLt)where;
			mSql.append("(");
			mSql.append(getQuerySql(mLt.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" < ");
			mSql.append(getQuerySql(mLt.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionLe) {
			CriterionLe mLe = (CriterionLe)where;
			mSql.append("(");
			mSql.append(getQuerySql(mLe.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" <= ");
			mSql.append(getQuerySql(mLe.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionGt) {
			CriterionGt mGt = (CriterionGt)where;
			mSql.append("(");
			mSql.append(getQuerySql(mGt.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" > ");
			mSql.append(getQuerySql(mGt.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionGe) {
			CriterionGe mGe = (CriterionGe)where;
			mSql.append("(");
			mSql.append(getQuerySql(mGe.getCriterion1(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(" >= ");
			mSql.append(getQuerySql(mGe.getCriterion2(), index, params, objectAlias, objectAliasIndex, objectTypes));
			mSql.append(")");
		} else if (where instanceof CriterionBetween) {
			CriterionBetween mBetween = (CriterionBetween)where;
			// Between, In and Like carry their own entity, property and values instead of child
			// criterions, and register the entity's alias in the same way a property does.
			String tableName = mBetween.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(mBetween.getObjectType());
			}
			mSql.append("(");
			mSql.append(tableAlias);
			mSql.append(".");
			mSql.append(mBetween.getPropertyName());
			mSql.append(" between ");
			// Two parameters are used. As the first values, Between 1 and 5 gives (t1.p between
			// :Par1 and :Par2).
			index[0]++;
			String mParName = new StringBuilder("Par").append(index[0]).toString();
			mSql.append(new StringBuilder(":").append(mParName).toString());
			params.put(mParName, mBetween.getValue1());
			mSql.append(" and ");
			index[0]++;
			mParName = new StringBuilder("Par").append(index[0]).toString();
			mSql.append(new StringBuilder(":").append(mParName).toString());
			params.put(mParName, mBetween.getValue2());
			mSql.append(")");
		} else if (where instanceof CriterionIn) {
			CriterionIn mIn = (CriterionIn)where;
			String tableName = mIn.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(mIn.getObjectType());
			}
			mSql.append("(");
			mSql.append(tableAlias);
			mSql.append(".");
			mSql.append(mIn.getPropertyName());
			mSql.append(" in (");
			// Each array element gets its own parameter, so three values become in
			// (:Par1,:Par2,:Par3).
			for (int i = 0; i < mIn.getValue().length; i++) {
				if (i > 0) mSql.append(",");
				index[0]++;
				String mParName = new StringBuilder("Par").append(index[0]).toString();
				mSql.append(new StringBuilder(":").append(mParName).toString());
				params.put(mParName, mIn.getValue()[i]);
			}
			mSql.append("))");
		} else if (where instanceof CriterionLike) {
			CriterionLike mLike = (CriterionLike)where;
			String tableName = mLike.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(mLike.getObjectType());
			}
			mSql.append("(");
			mSql.append(tableAlias);
			mSql.append(".");
			mSql.append(mLike.getPropertyName());
			mSql.append(" like ");
			index[0]++;
			String mParName = new StringBuilder("Par").append(index[0]).toString();
			mSql.append(new StringBuilder(":").append(mParName).toString());
			// The value is bound as it is, so any pattern characters must already be part of it.
			params.put(mParName, mLike.getValue());
			mSql.append(")");
		} else if (where instanceof CriterionProperty) {
			CriterionProperty mProperty = (CriterionProperty)where;
			String tableName = mProperty.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(mProperty.getObjectType());
			}
			mSql.append(tableAlias);
			mSql.append(".");
			mSql.append(mProperty.getPropertyName());
		} else if (where instanceof CriterionPropertyValue) {
			CriterionPropertyValue mValue = (CriterionPropertyValue)where;
			// The value is not written into the text; it gets a new parameter.
			index[0]++;
			String mParName = new StringBuilder("Par").append(index[0]).toString();
			mSql.append(new StringBuilder(":").append(mParName).toString());
			params.put(mParName, mValue.getValue());
		} else {
			// Any other criterion type stops the build with _404.
			throw new DataBaseException("getQuerySql error！", DataBaseException._404);
		}
		return mSql.toString();
	}

	/**
	 * 据查询条件，生成SQL语句
	 */
	private String getOrderSql(IOrder order, Map<String, String> objectAlias, Integer[] objectAliasIndex, List<Class<?>> objectTypes) {
		StringBuilder mSql = new StringBuilder();
		// Properties without desc are written bare, so they sort in ascending order.
		for (int i = 0; i < order.getOrderProperties().size(); i++) {
			if (i > 0) mSql.append(",");
			OrderProperty field = order.getOrderProperties().get(i);
			String tableName = field.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(field.getObjectType());
			}
			mSql.append(tableAlias);
			mSql.append(".");
			mSql.append(field.getPropertyName());
			if (field.getDesc()) mSql.append(" desc");
		}
		return mSql.toString();
	}

	/**
	 * 据查询条件，生成SQL语句
	 */
	private String genGroupSql(Class<?> type, List<GroupProperty> groupPropery,
		List<CriterionProperty> groupByPropery, IQuery having, Map<String, Object> params, Integer[] index,
		Map<String, String> objectAlias, Integer[] objectAliasIndex, List<Class<?>> objectTypes) throws DataBaseException {
		StringBuilder mSql = new StringBuilder();
		mSql.append("select ");
		for (int i = 0; i < groupPropery.size(); i++) {
			if (i > 0) mSql.append(",");
			GroupProperty f = groupPropery.get(i);
			String tableName = f.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(f.getObjectType());
			}
			// None selects the property itself, and the other operations wrap it in the matching
			// aggregate function.
			if (f.getOperation() == GroupOperation.None) {
				mSql.append(tableAlias);
				mSql.append(".");
				mSql.append(f.getPropertyName());
			} else if (f.getOperation() == GroupOperation.Sum) {
				mSql.append(new StringBuilder("sum(").append(tableAlias).append(".").append(f.getPropertyName()).append(")").toString());
			} else if (f.getOperation() == GroupOperation.Count) {
				mSql.append(new StringBuilder("count(").append(tableAlias).append(".").append(f.getPropertyName()).append(")").toString());
			} else if (f.getOperation() == GroupOperation.Avg) {
				mSql.append(new StringBuilder("avg(").append(tableAlias).append(".").append(f.getPropertyName()).append(")").toString());
			} else if (f.getOperation() == GroupOperation.Max) {
				mSql.append(new StringBuilder("max(").append(tableAlias).append(".").append(f.getPropertyName()).append(")").toString());
			} else if (f.getOperation() == GroupOperation.Min) {
				mSql.append(new StringBuilder("min(").append(tableAlias).append(".").append(f.getPropertyName()).append(")").toString());
			}
		}
		String havingSql = "";
		if (having != null) {
			// The having text is built before the group-by list and the from list, so entities
			// named only in having are still aliased and listed in from.
			havingSql = getQuerySql(having, index, params, objectAlias, objectAliasIndex, objectTypes);
		}
		StringBuilder groupBySql = new StringBuilder();
		for (int i = 0; i < groupByPropery.size(); i++) {
			if (i > 0) groupBySql.append(",");
			CriterionProperty f = groupByPropery.get(i);
			String tableName = f.getObjectType().getSimpleName();
			String tableAlias;
			if (objectAlias.containsKey(tableName))
				tableAlias = objectAlias.get(tableName);
			else {
				objectAliasIndex[0]++;
				tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
				objectAlias.put(tableName, tableAlias);
				objectTypes.add(f.getObjectType());
			}
			groupBySql.append(tableAlias);
			groupBySql.append(".");
			groupBySql.append(f.getPropertyName());
		}
		String tableName = type.getSimpleName();
		String tableAlias;
		if (objectAlias.containsKey(tableName))
			tableAlias = objectAlias.get(tableName);
		else {
			objectAliasIndex[0]++;
			tableAlias = new StringBuilder("t").append(objectAliasIndex[0]).toString();
			objectAlias.put(tableName, tableAlias);
			objectTypes.add(type);
		}
		String fromSql = getFromSql(objectAlias);
		mSql.append(new StringBuilder(" from ").append(fromSql).append(" group by ").append(groupBySql.toString()).toString());
		// Having is added only when its text is not empty, so a null having gives no clause.
		if (!havingSql.isEmpty())
			mSql.append(new StringBuilder(" having ").append(havingSql).toString());
		return mSql.toString();
	}

	/**
	 * Condition of an update or delete of one entity: when the condition names other entities too,
	 * it is wrapped in "exists (select 1 from Other t2 where ...)", which may still use the
	 * entity's own alias.
	 */
	private String getOtherEntitiesSql(String tableName, String whereSql, Map<String, String> objectAlias) {
		// The copy lets the target be removed without altering the caller's map. When only the
		// target is aliased, the condition comes back unchanged.
		Map<String, String> otherAlias = new HashMap<String, String>(objectAlias);
		otherAlias.remove(tableName);
		if (otherAlias.isEmpty()) return whereSql;
		return new StringBuilder("exists (select 1 from ").append(getFromSql(otherAlias)).append(" where ").append(whereSql).append(")").toString();
	}

	/**
	 * 获取表名SQL
	 */
	private String getFromSql(Map<String, String> objectAlias) {
		// HashMap iteration decides the order of the entities, so it can differ from the order in
		// which they were registered. An empty map gives empty text.
		StringBuilder mSql = new StringBuilder();
		int mCount = 0;
		for (Entry<String, String> entry : objectAlias.entrySet()) {
			String tableName = entry.getKey();
			String alias = entry.getValue();
			if (mCount > 0) mSql.append(",");
			mSql.append(tableName);
			mSql.append(" ");
			mSql.append(alias);
			mCount++;
		}
		return mSql.toString();
	}

	/**
	 * 获取字段列表SQL
	 */
	private String getSelectFieldSql(Class<?> type, Map<String, String> objectAlias, Field[] fields, List<Class<?>> objectTypes, Map<String, CriterionProperty> rsfields) throws DataBaseException {
		StringBuilder mSql = new StringBuilder();
		String tableName = type.getSimpleName();
		// When the target type has an alias, which the callers in this class always ensure, a field
		// is selected from that alias unless rsfields or a DaoMethod annotation names its source.
		if (objectAlias.containsKey(tableName)) {
			String alias = objectAlias.get(tableName);
			int mCount = 0;
			for (int i = 0; i < fields.length; i++) {
				if (mCount > 0) mSql.append(",");
				// Source priority for each field: an rsfields entry first, then a DaoMethod
				// annotation whose objectName is looked up as an entity simple name, and otherwise
				// the target alias with the field's own name.
				CriterionProperty p = rsfields == null ? null : rsfields.get(fields[i].getName());
				DaoMethod daoMethod = fields[i].getAnnotation(DaoMethod.class);
				if (p != null)
					mSql.append(objectAlias.get(p.getObjectType().getSimpleName())).append(".").append(p.getPropertyName());
				else if (daoMethod != null)
					mSql.append(objectAlias.get(daoMethod.objectName())).append(".").append(daoMethod.propertyName());
				else {
					mSql.append(alias);
					mSql.append(".");
					mSql.append(fields[i].getName());
				}
				mCount++;
			}
		} else {
			// Without a target alias, a field that is not overridden must be found by name in
			// exactly one registered class. Zero matches or several matches raise _405.
			int mCount = 0;
			for (int i = 0; i < fields.length; i++) {
				if (mCount > 0) mSql.append(",");
				Field f = fields[i];
				if (rsfields == null || !rsfields.containsKey(f.getName())) {
					Annotation[] anno = f.getAnnotations();
					DaoMethod daoMethod = null;
					for (int j = 0; j < anno.length; j++) {
						if (anno[j] instanceof DaoMethod) {
							daoMethod = (DaoMethod)anno[j];
							break;
						}
					}
					if (daoMethod == null) {
						String alias = "";
						int findCount = 0;
						for (int j = 0; j < objectTypes.size(); j++) {
							Class<?> objectType = objectTypes.get(j);
							Field[] objectFields = JavaClass.getAllFields(objectType);
							for (int k = 0; k < objectFields.length; k++) {
								if (objectFields[k].getName() == f.getName()) {
									alias = objectAlias.get(objectType.getSimpleName());
									findCount++;
									break;
								}
							}
						}
						if (findCount != 1)
							throw new DataBaseException("getSelectFieldSql error！", DataBaseException._405);
						mSql.append(alias);
						mSql.append(".");
						mSql.append(f.getName());
					} else {
						String alias = objectAlias.get(daoMethod.objectName());
						mSql.append(alias);
						mSql.append(".");
						mSql.append(daoMethod.propertyName());
					}
				} else {
					CriterionProperty p = rsfields.get(f.getName());
					String alias = objectAlias.get(p.getObjectType().getSimpleName());
					mSql.append(alias);
					mSql.append(".");
					mSql.append(p.getPropertyName());
				}
				mCount++;
			}
		}
		return mSql.toString();
	}
}
