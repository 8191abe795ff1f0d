package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 查询条件: the condition HibernateDao takes
 */
public interface IQuery {
}
