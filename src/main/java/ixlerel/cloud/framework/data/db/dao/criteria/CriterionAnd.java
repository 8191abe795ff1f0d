/*
 * Joins two criterions so that both must hold for a match.
 */
package ixlerel.cloud.framework.data.db.dao.criteria;

/**
 * 条件: 与
 */
public class CriterionAnd extends CriterionBinary {
	public CriterionAnd(ICriterion criterion1, ICriterion criterion2) {
		super(criterion1, criterion2);
	}
}
