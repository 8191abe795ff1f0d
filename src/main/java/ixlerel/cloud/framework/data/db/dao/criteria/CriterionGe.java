/*
 * Matches rows where the first operand is at least the second.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 大于等于
 */
public class CriterionGe extends CriterionBinary {
	public CriterionGe(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
