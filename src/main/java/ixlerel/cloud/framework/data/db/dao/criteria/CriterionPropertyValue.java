package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 属性值: a literal, always bound as a parameter
 */
public class CriterionPropertyValue implements ICriterion {
	private Object m_Value;

	/**
	 * The right-hand operand, such as 20.0 in price >= 20.
	 */
	public CriterionPropertyValue(Object value) {
		m_Value = value;
	}

	public Object getValue() {
		return m_Value;
	}
}
