/*
 * The aggregate a grouped read applies; None returns the property unchanged.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 分组统计操作
 */
public enum GroupOperation {
	None, Sum, Count, Avg, Max, Min
}
