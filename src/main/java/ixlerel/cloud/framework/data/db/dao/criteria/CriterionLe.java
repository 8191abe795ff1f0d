/*
 * Matches rows where the first operand is at most the second.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 小于等于
 */
public class CriterionLe extends CriterionBinary {
	public CriterionLe(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
