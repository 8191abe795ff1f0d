/*
 * Matches rows where the first operand is below the second.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 小于
 */
public class CriterionLt extends CriterionBinary {
	public CriterionLt(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
