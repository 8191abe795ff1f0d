package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 查询条件项
 */
public interface ICriterion {
}
