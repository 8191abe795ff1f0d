/*
 * One sort key: an entity property and its direction, ascending when desc is false.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 排序字段
 */
public class OrderProperty extends CriterionProperty {
	/**
	 * true for descending
	 */
	private boolean m_Desc;

	public OrderProperty(Class<?> objectType, String propertyName, boolean desc) {
		super(objectType, propertyName);
		m_Desc = desc;
	}

	public boolean getDesc() {
		return m_Desc;
	}
}
