/*
 * Matches rows where the first operand exceeds the second.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 大于
 */
public class CriterionGt extends CriterionBinary {
	public CriterionGt(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
