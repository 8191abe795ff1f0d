/*
 * Matches rows whose property equals any listed value; a value no row has adds no match.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: property in (values)
 */
public class CriterionIn extends CriterionProperty {
	private Object[] m_Value;

	public CriterionIn(Class<?> objectType, String propertyName, Object ... value) {
		super(objectType, propertyName);
		m_Value = value;
	}

	public Object[] getValue() {
		return m_Value;
	}
}
