package ixlerel.cloud.framework.data.db.dao.datasource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Hibernate会话工厂: one SessionFactory, built on first use from hibernate.cfg.xml on the
 * classpath, opens a new Session at each call.
 */
public class HibSessionFactory {
    private static SessionFactory m_SessionFactory = null;

    /**
     * Synchronized so that concurrent first calls build only one factory. Each caller gets its own
     * new Session.
     */
    public static synchronized Session getSession() {
        if (m_SessionFactory == null) {
            // If building throws, the field stays null and the next call tries again.
            m_SessionFactory = new Configuration().configure().buildSessionFactory();
        }
        return m_SessionFactory.openSession();
    }
}
