/*
 * Base of the two-operand conditions: either side may be a property, a bound value or a nested
 * condition.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 二元条件: two operands, written criterion1 operator criterion2
 */
public abstract class CriterionBinary implements ICriterion {
	private ICriterion m_Criterion1;

	private ICriterion m_Criterion2;

	public CriterionBinary(ICriterion criterion1, ICriterion criterion2) {
		m_Criterion1 = criterion1;
		m_Criterion2 = criterion2;
	}

	public ICriterion getCriterion1() {
		return m_Criterion1;
	}

	public ICriterion getCriterion2() {
		return m_Criterion2;
	}
}
