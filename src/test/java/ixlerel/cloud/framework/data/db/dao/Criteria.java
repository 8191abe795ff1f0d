/*
 * Collects criterions, orderings and a page window for one DAO call, and the DAO reads them back
 * through the ICriteria getters. order and page change this object and return it, so calls chain.
 */
package ixlerel.cloud.framework.data.db.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixlerel.cloud.framework.data.db.dao.criteria.ICriteria;
import ixlerel.cloud.framework.data.db.dao.criteria.ICriterion;
import ixlerel.cloud.framework.data.db.dao.criteria.IOrder;
import ixlerel.cloud.framework.data.db.dao.criteria.OrderProperty;

/**
 * The caller's criteria, handed to the DAO: criterions, orders and paging
 */
public class Criteria implements ICriteria {
	private List<ICriterion> m_Criterions;

	private List<IOrder> m_Orders = new ArrayList<IOrder>();

	/**
	 * This -1 and the 0 below leave results unpaged until page sets both.
	 */
	private int m_FirstResult = -1;

	private int m_MaxResults = 0;

	public Criteria(ICriterion ... criterions) {
		// With no criterions the list is empty, and the tests read that as selecting every row.
		m_Criterions = Arrays.asList(criterions);
	}

	public Criteria order(OrderProperty ... properties) {
		// Each call adds one IOrder, a lambda returning the properties given to that call.
		m_Orders.add(() -> Arrays.asList(properties));
		return this;
	}

	public Criteria page(int firstResult, int maxResults) {
		m_FirstResult = firstResult;
		m_MaxResults = maxResults;
		return this;
	}

	public List<ICriterion> getCriterions() {
		return m_Criterions;
	}

	public List<IOrder> getOrders() {
		return m_Orders;
	}

	public int getFirstResult() {
		return m_FirstResult;
	}

	public int getMaxResults() {
		return m_MaxResults;
	}
}
