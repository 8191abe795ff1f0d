/*
 * Exercises HibernateDao against a live database through the Device and Owner entities. It covers
 * inserts, updates, deletes, each criterion kind, joins to another entity, ordering, paging,
 * counts, grouped reads, caller-held transactions and the error codes. Most tests start from
 * store, and tearDown empties Device and then Owner after each test, so rows do not carry over.
 * m_Dao runs with an auto session, and the tests that manage their own transactions build separate
 * DAOs.
 */
package ixlerel.cloud.framework.data.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import ixlerel.cloud.framework.data.db.dao.criteria.CriterionAnd;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionBetween;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionEq;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionGe;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionGt;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionIn;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionLe;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionLike;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionLt;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionOr;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.CriterionPropertyValue;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupOperation;
import ixlerel.cloud.framework.data.db.dao.criteria.GroupProperty;
import ixlerel.cloud.framework.data.db.dao.criteria.ICriterion;
import ixlerel.cloud.framework.data.db.dao.criteria.IQuery;
import ixlerel.cloud.framework.data.db.dao.criteria.OrderProperty;
import ixlerel.cloud.framework.data.db.dao.datasource.DataBaseException;
import ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSession;
import ixlerel.cloud.framework.data.db.dao.datasource.HibernateDbSessionFactory;
import ixlerel.cloud.framework.data.db.dao.datasource.IDbSession;

public class HibernateDaoTest {
	/**
	 * JUnit 4 builds a new test instance for each test method, so this DAO and the two owners are
	 * fresh every time.
	 */
	private HibernateDao m_Dao = new HibernateDao();

	/**
	 * Set by store, so tests can compare against the ids generated for the owners.
	 */
	private Owner m_Ann;

	private Owner m_Bob;

	@Before
	public void setUp() {
		// Lets m_Dao run each call without a caller-held session; without it, calls fail with 401.
		m_Dao.setAutoSession(true);
	}

	@After
	public void tearDown() throws DataBaseException {
		// A separate auto-session DAO used only for cleanup.
		HibernateDao dao = new HibernateDao();
		dao.setAutoSession(true);
		// The cast selects the IQuery overload over the varargs of ids; a null condition deletes
		// every row.
		dao.delete(Device.class, (IQuery)null);
		dao.delete(Owner.class, (IQuery)null);
	}

	/**
	 * Stores two owners and four devices: alpha 10 and beta 20 of Ann, gamma 30 and delta 40 of Bob.
	 */
	private Device[] store() throws DataBaseException {
		m_Ann = new Owner("Ann");
		m_Bob = new Owner("Bob");
		// Owners go in first so that their generated ids exist before the devices copy them into
		// ownerId.
		m_Dao.insert(m_Ann, m_Bob);
		Device[] devices = { new Device("alpha", m_Ann.id, 10.0), new Device("beta", m_Ann.id, 20.0),
			new Device("gamma", m_Bob.id, 30.0), new Device("delta", m_Bob.id, 40.0) };
		// The array passes directly as the varargs.
		m_Dao.insert(devices);
		return devices;
	}

	private static CriterionProperty price() {
		return new CriterionProperty(Device.class, "price");
	}

	/**
	 * The criterions that join each device to its owner named Bob.
	 */
	private static ICriterion[] ofBob() {
		// The first criterion compares two properties and so joins Device to Owner; the second
		// binds the literal "Bob". Inside a Criteria the two are joined with and.
		return new ICriterion[] { new CriterionEq(new CriterionProperty(Device.class, "ownerId"), new CriterionProperty(Owner.class, "id")),
			new CriterionEq(new CriterionProperty(Owner.class, "name"), value("Bob")) };
	}

	private static CriterionPropertyValue value(Object value) {
		return new CriterionPropertyValue(value);
	}

	/**
	 * The names of the devices the criterions select, sorted.
	 */
	private List<String> names(ICriterion ... criterions) throws DataBaseException {
		// With no criterions the list is empty and every device is selected;
		// deleteByIdsRemovesThoseRows relies on this.
		List<Device> list = m_Dao.selectList(Device.class, new Criteria(criterions));
		// Sorting makes the comparison independent of the order rows come back in.
		return list.stream().map(d -> d.name).sorted().collect(Collectors.toList());
	}

	private static int code(ThrowingRunnable call) {
		// Fails the test unless the call throws DataBaseException, and returns the code for
		// comparison with the _40x constants.
		return assertThrows(DataBaseException.class, call).getCode();
	}

	@Test
	public void insertStoresEveryObject() throws DataBaseException {
		for (Device device : store()) {
			// Each device is read back by the id its insert assigned.
			Device found = m_Dao.selectOne(Device.class, device.id);
			assertEquals(device.name, found.name);
			assertEquals(device.ownerId, found.ownerId);
			assertEquals(device.price, found.price);
		}
		// An insert with no objects is rejected with 402.
		assertEquals(DataBaseException._402, code(() -> m_Dao.insert()));
	}

	@Test
	public void updateChangesTheStoredRow() throws DataBaseException {
		Device device = store()[0];
		device.price = 15.0;
		// Changing a field on the stored object and calling update writes the change to its row.
		m_Dao.update(device);
		// The explicit type arguments fix Type as Device so that .price compiles; the delta 0 asks
		// for an exact match.
		assertEquals(15.0, m_Dao.<Device, Long>selectOne(Device.class, device.id).price, 0);
	}

	@Test
	public void updateByCriteriaChangesOnlyTheMatchingRows() throws DataBaseException {
		store();
		// Sets price 99 on Ann's two devices only.
		m_Dao.update(Device.class, Map.of("price", 99.0), new Criteria(new CriterionEq(new CriterionProperty(Device.class, "ownerId"), value(m_Ann.id))));
		assertEquals(Arrays.asList("alpha", "beta"), names(new CriterionEq(price(), value(99.0))));
		// Bob's gamma (30) and delta (40) stay below 99.
		assertEquals(Long.valueOf(2), m_Dao.count(Device.class, new Criteria(new CriterionLt(price(), value(99.0)))));
		// A condition on another entity: Bob's devices.
		m_Dao.update(Device.class, Map.of("price", 50.0), new Criteria(ofBob()));
		assertEquals(Arrays.asList("delta", "gamma"), names(new CriterionEq(price(), value(50.0))));
	}

	@Test
	public void deleteByIdsRemovesThoseRows() throws DataBaseException {
		Device[] devices = store();
		// Removes alpha and gamma by id.
		m_Dao.delete(Device.class, devices[0].id, devices[2].id);
		assertEquals(Arrays.asList("beta", "delta"), names());
		// A delete with no ids is rejected with 402.
		assertEquals(DataBaseException._402, code(() -> m_Dao.delete(Device.class)));
	}

	@Test
	public void deleteByCriteriaRemovesOnlyTheMatchingRows() throws DataBaseException {
		store();
		// Removes gamma (30) and delta (40).
		m_Dao.delete(Device.class, new Criteria(new CriterionGt(price(), value(25.0))));
		assertEquals(Arrays.asList("alpha", "beta"), names());
		// A second store adds two more owners and four more devices.
		store();
		// Removes the gamma and delta of both Bobs but no Owner rows, leaving alpha and beta twice
		// each and four owners.
		m_Dao.delete(Device.class, new Criteria(ofBob()));
		assertEquals(Arrays.asList("alpha", "alpha", "beta", "beta"), names());
		assertEquals(Long.valueOf(4), m_Dao.count(Owner.class, null));
	}

	@Test
	public void selectOneOfAMissingIdIsNull() throws DataBaseException {
		// No row has id Long.MAX_VALUE; the result is null, not an exception.
		assertNull(m_Dao.selectOne(Device.class, Long.MAX_VALUE));
		// The cast types null as the Long id; a null id is rejected with 402.
		assertEquals(DataBaseException._402, code(() -> m_Dao.selectOne(Device.class, (Long)null)));
	}

	@Test
	public void selectListTranslatesEachCriterion() throws DataBaseException {
		store();
		// The stored prices are 10, 20, 30 and 40, so below 30 keeps alpha and beta and at most 30
		// adds gamma.
		assertEquals(Arrays.asList("alpha", "beta"), names(new CriterionLt(price(), value(30.0))));
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), names(new CriterionLe(price(), value(30.0))));
		assertEquals(Arrays.asList("delta"), names(new CriterionGt(price(), value(30.0))));
		assertEquals(Arrays.asList("delta", "gamma"), names(new CriterionGe(price(), value(30.0))));
		// The range 15 to 35 holds beta (20) and gamma (30).
		assertEquals(Arrays.asList("beta", "gamma"), names(new CriterionBetween(Device.class, "price", 15.0, 35.0)));
		assertEquals(Arrays.asList("alpha", "delta"), names(new CriterionIn(Device.class, "name", "alpha", "delta", "omega")));
		// "%ta" matches the names ending in "ta": beta and delta.
		assertEquals(Arrays.asList("beta", "delta"), names(new CriterionLike(Device.class, "name", "%ta")));
		// Only beta's 20 is both above 10 and below 30.
		assertEquals(Arrays.asList("beta"), names(new CriterionAnd(new CriterionGt(price(), value(10.0)), new CriterionLt(price(), value(30.0)))));
		assertEquals(Arrays.asList("alpha", "delta"), names(new CriterionOr(new CriterionLt(price(), value(20.0)), new CriterionGt(price(), value(30.0)))));
		// Criterions side by side are joined with "and".
		assertEquals(Arrays.asList("gamma"), names(new CriterionGt(price(), value(10.0)), new CriterionLike(Device.class, "name", "g%")));
	}

	@Test
	public void selectListJoinsAPropertyOfAnotherEntity() throws DataBaseException {
		store();
		// Joining through ofBob gives Bob's two devices.
		assertEquals(Arrays.asList("delta", "gamma"), names(ofBob()));
		// rsFields and DaoMethod take a field from the other entity.
		List<Device> devices = m_Dao.selectList(Device.class, Map.of("name", new CriterionProperty(Owner.class, "name")), new Criteria(ofBob()));
		assertEquals(Arrays.asList("Bob", "Bob"), devices.stream().map(d -> d.name).collect(Collectors.toList()));
		// OwnedDevice maps the Device table, and its DaoMethod field ownerName is filled from the
		// joined Owner's name.
		List<OwnedDevice> owned = m_Dao.selectList(OwnedDevice.class, new Criteria(new CriterionEq(new CriterionProperty(OwnedDevice.class, "ownerId"), new CriterionProperty(Owner.class, "id"))));
		assertEquals(Arrays.asList("Ann", "Ann", "Bob", "Bob"), owned.stream().map(d -> d.ownerName).sorted().collect(Collectors.toList()));
	}

	@Test
	public void selectListOrdersAndPages() throws DataBaseException {
		store();
		// A price above 0 matches all four devices.
		Criteria criteria = new Criteria(new CriterionGt(price(), value(0.0)));
		// ownerId ascending, then price descending within each owner: Ann's beta 20 and alpha 10,
		// then Bob's delta 40 and gamma 30.
		criteria.order(new OrderProperty(Device.class, "ownerId", false), new OrderProperty(Device.class, "price", true));
		List<Device> list = m_Dao.selectList(Device.class, criteria);
		assertEquals(Arrays.asList("beta", "alpha", "delta", "gamma"), list.stream().map(d -> d.name).collect(Collectors.toList()));
		// page changes and returns the same criteria, so the ordering stays. page(1, 2) skips the
		// first row and takes two: alpha, then delta.
		list = m_Dao.selectList(Device.class, criteria.page(1, 2));
		assertEquals(Arrays.asList("alpha", "delta"), list.stream().map(d -> d.name).collect(Collectors.toList()));
	}

	@Test
	public void countCountsAllOrTheMatchingRows() throws DataBaseException {
		store();
		assertEquals(Long.valueOf(4), m_Dao.count(Device.class, null));
		// Prices 20, 30 and 40 are at least 20.
		assertEquals(Long.valueOf(3), m_Dao.count(Device.class, new Criteria(new CriterionGe(price(), value(20.0)))));
	}

	@Test
	public void groupAppliesEachOperation() throws DataBaseException {
		store();
		// Every grouping below is keyed by ownerId.
		List<CriterionProperty> byOwner = Collections.singletonList(new CriterionProperty(Device.class, "ownerId"));
		// Each GroupProperty's result goes to the DeviceGroup field with the same name: ownerId as
		// it is, price summed, id counted and the greatest name.
		List<DeviceGroup> groups = m_Dao.group(Device.class, DeviceGroup.class, Arrays.asList(
			new GroupProperty(Device.class, "ownerId", GroupOperation.None), new GroupProperty(Device.class, "price", GroupOperation.Sum),
			new GroupProperty(Device.class, "id", GroupOperation.Count), new GroupProperty(Device.class, "name", GroupOperation.Max)), byOwner, null);
		// Ann was inserted first, so her generated id is smaller and her group sorts first.
		groups.sort((a, b) -> a.ownerId.compareTo(b.ownerId));
		assertEquals(m_Ann.id, groups.get(0).ownerId);
		// Ann: 10 + 20 = 30 over two devices, greatest name beta; Bob: 30 + 40 = 70, greatest name
		// gamma.
		assertEquals(30.0, groups.get(0).price, 0);
		assertEquals(Long.valueOf(2), groups.get(0).id);
		assertEquals("beta", groups.get(0).name);
		assertEquals(70.0, groups.get(1).price, 0);
		assertEquals("gamma", groups.get(1).name);

		// The having condition keeps only Bob's group: average (30 + 40) / 2 = 35, least name
		// delta.
		groups = m_Dao.group(Device.class, DeviceGroup.class, Arrays.asList(new GroupProperty(Device.class, "ownerId", GroupOperation.None),
			new GroupProperty(Device.class, "price", GroupOperation.Avg), new GroupProperty(Device.class, "name", GroupOperation.Min)),
			byOwner, new Criteria(new CriterionEq(new CriterionProperty(Device.class, "ownerId"), value(m_Bob.id))));
		assertEquals(1, groups.size());
		assertEquals(35.0, groups.get(0).price, 0);
		assertEquals("delta", groups.get(0).name);
		// One group property gives single values, not Object[] rows.
		groups = m_Dao.group(Device.class, DeviceGroup.class, Collections.singletonList(new GroupProperty(Device.class, "ownerId", GroupOperation.None)), byOwner, null);
		assertEquals(Arrays.asList(m_Ann.id, m_Bob.id), groups.stream().map(g -> g.ownerId).sorted().collect(Collectors.toList()));
		// An empty list of group properties is rejected with 402.
		assertEquals(DataBaseException._402, code(() -> m_Dao.group(Device.class, DeviceGroup.class, Collections.emptyList(), byOwner, null)));
	}

	@Test
	public void aTransactionTheCallerHoldsCommitsOrRollsBack() throws DataBaseException {
		HibernateDao dao = new HibernateDao();
		// With no auto session and no session set, the DAO fails with 401.
		assertEquals(DataBaseException._401, code(() -> dao.insert(new Owner("Eve"))));
		// getSession then returns a session, and later calls on this DAO run in it.
		IDbSession session = dao.getSession();
		session.beginTransaction();
		dao.insert(new Owner("Eve"));
		// The rollback discards Eve, so m_Dao, in its own session, counts no owners.
		session.rollback();
		assertEquals(Long.valueOf(0), m_Dao.count(Owner.class, null));

		session.beginTransaction();
		Owner max = new Owner("Max");
		dao.insert(new Owner("Eve"), max);
		Criteria named = new Criteria(new CriterionEq(new CriterionProperty(Owner.class, "name"), value("Max")));
		// The third argument, true, makes this a locking read, which holds Max's row until the
		// commit.
		List<Owner> locked = dao.selectList(Owner.class, named, true);
		assertEquals(max.id, locked.get(0).id);
		// Another transaction's locking read of the locked row fails at once.
		HibernateDao other = new HibernateDao();
		// other gets its own session and transaction.
		other.getSession().beginTransaction();
		// The lock conflict surfaces as 403.
		assertEquals(DataBaseException._403, code(() -> other.selectList(Owner.class, named, true)));
		other.getSession().rollback();
		// The commit keeps this transaction's Eve and Max, so 2 owners; the first Eve was rolled
		// back.
		session.commit();
		assertEquals(Long.valueOf(2), m_Dao.count(Owner.class, null));
		// clear detaches objects from the underlying Hibernate session, so max is no longer
		// contained in it.
		session.clear();
		assertFalse(((HibernateDbSession)session).getSession().contains(max));
	}

	@Test
	public void theFactoryGivesANewWorkingSessionAtEachCall() throws DataBaseException {
		HibernateDbSessionFactory factory = new HibernateDbSessionFactory();
		HibernateDbSession session = (HibernateDbSession)factory.getSession();
		// Two calls return two distinct Hibernate sessions.
		assertNotSame(session.getSession(), ((HibernateDbSession)factory.getSession()).getSession());
		HibernateDao dao = new HibernateDao();
		// The DAO uses a session built outside it, and the caller drives the transaction.
		dao.setSession(session);
		session.beginTransaction();
		dao.insert(new Owner("Eve"));
		session.commit();
		// m_Dao's separate session sees the committed row.
		assertEquals(Long.valueOf(1), m_Dao.count(Owner.class, null));
	}

	@Test
	public void aCriterionItCannotTranslateFailsWith404() {
		// An anonymous criterion that matches none of the known kinds.
		ICriterion unknown = new ICriterion() {
		};
		DataBaseException e = assertThrows(DataBaseException.class, () -> m_Dao.selectList(Device.class, new Criteria(unknown)));
		// The 404 arrives as the cause of the thrown exception, not as its own code.
		assertEquals(DataBaseException._404, ((DataBaseException)e.getCause()).getCode());
	}
}
