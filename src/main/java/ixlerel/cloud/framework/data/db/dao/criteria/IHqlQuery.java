package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * HQL查询条件
 */
public interface IHqlQuery extends IQuery {
}
