/*
 * One ordering, whose properties sort in list order with the first as the primary key.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

import java.util.List;

/**
 * 排序
 */
public interface IOrder {
	List<OrderProperty> getOrderProperties();
}
