/*
 * Test entity stored in the Device table. ownerId holds an Owner's id, and id is generated by the
 * database on insert.
 */
package ixlerel.cloud.framework.data.db.dao;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 测试实体: a device of an Owner
 */
@Entity
public class Device {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long id;

	public String name;

	public Long ownerId;

	public Double price;

	/**
	 * JPA requires a no-argument constructor to build loaded rows.
	 */
	public Device() {
	}

	public Device(String name, Long ownerId, Double price) {
		this.name = name;
		this.ownerId = ownerId;
		this.price = price;
	}
}
