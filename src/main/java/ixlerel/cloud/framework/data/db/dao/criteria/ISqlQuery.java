package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * SQL查询条件
 */
public interface ISqlQuery extends IQuery {
}
