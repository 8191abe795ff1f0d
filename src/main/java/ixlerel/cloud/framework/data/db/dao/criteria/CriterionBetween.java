/*
 * Matches rows whose property lies between the two bounds; with 15.0 and 35.0, the test gets
 * prices 20 and 30.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: property between value1 and value2
 */
public class CriterionBetween extends CriterionProperty {
	private Object m_Value1;

	private Object m_Value2;

	public CriterionBetween(Class<?> objectType, String propertyName, Object value1, Object value2) {
		super(objectType, propertyName);
		m_Value1 = value1;
		m_Value2 = value2;
	}

	public Object getValue1() {
		return m_Value1;
	}

	public Object getValue2() {
		return m_Value2;
	}
}
