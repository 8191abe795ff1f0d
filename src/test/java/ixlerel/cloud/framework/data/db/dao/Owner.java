package ixlerel.cloud.framework.data.db.dao;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 测试实体: the owner a Device points at through ownerId
 */
@Entity
public class Owner {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long id;

	public String name;

	public Owner() {
	}

	public Owner(String name) {
		this.name = name;
	}
}
