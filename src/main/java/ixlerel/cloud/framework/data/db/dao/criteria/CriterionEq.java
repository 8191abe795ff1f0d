/*
 * Matches rows where the first operand equals the second.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 等于
 */
public class CriterionEq extends CriterionBinary {
	public CriterionEq(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
