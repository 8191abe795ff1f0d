package ixlerel.cloud.framework.data.db.dao.criteria;

import java.util.List;

/**
 * 条件查询: criterions joined with "and", orders and paging
 */
public interface ICriteria extends IQuery {
	/**
	 * Joined with "and". An empty list selects every row.
	 */
	List<ICriterion> getCriterions();

	List<IOrder> getOrders();

	/**
	 * First row to return; paging is applied only when it is 0 or more and getMaxResults() is above 0.
	 */
	int getFirstResult();

	int getMaxResults();
}
