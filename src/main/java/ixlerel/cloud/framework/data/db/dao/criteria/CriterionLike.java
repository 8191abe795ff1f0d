/*
 * Matches a property against a like pattern; "%ta" matches names ending in "ta".
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: property like pattern
 */
public class CriterionLike extends CriterionProperty {
	private Object m_Value;

	public CriterionLike(Class<?> objectType, String propertyName, Object value) {
		super(objectType, propertyName);
		m_Value = value;
	}

	public Object getValue() {
		return m_Value;
	}
}
