/*
 * Stand-in for the application server's JNDI, outside a container (jndi.properties names it): a
 * context that serves the framework stand-ins under the names the application looks up, and takes
 * rebind, so WEB-INF/jetty-web.xml also works in an embedded Jetty.
 */
package container;

import com.adventnet.cis.ejb.ConfigurationRecordHome;
import com.adventnet.customview.ejb.EJBRemoteCustomViewManagerHome;
import com.adventnet.persistence.ejb.PersistenceRemoteHome;
import com.adventnet.sqlone.search.dbcrawler.ejb.DatabaseCrawlerRemoteHome;
import com.adventnet.sqlone.search.dbsearch.ejb.DatabaseSearchRemoteHome;
import com.adventnet.workengine.service.WorkEngineService;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class StandInContextFactory implements InitialContextFactory {

	private static Map bindings = new ConcurrentHashMap();

	static {
		bindings.put("Persistence", new PersistenceRemoteHome());
		bindings.put("PurePersistenceLite", new PersistenceRemoteHome());
		bindings.put("ConfigurationRecord", new ConfigurationRecordHome());
		bindings.put("TableViewManager", new EJBRemoteCustomViewManagerHome());
		bindings.put("UserTransaction", new StandInUserTransaction());
		bindings.put("WorkEngineService", new WorkEngineService());
		bindings.put("DatabaseSearch", new DatabaseSearchRemoteHome());
		bindings.put("DatabaseCrawler", new DatabaseCrawlerRemoteHome());
	}

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new StandInContext();
	}

	/** The names are looked up, bound and rebound here; other operations are not offered. */
	static class StandInContext extends InitialContext {

		StandInContext() throws NamingException {
			super(true);
		}

		public Object lookup(String name) throws NamingException {
			Object bound = bindings.get(name);
			if (bound == null) {
				throw new NameNotFoundException(name);
			}
			return bound;
		}

		public void bind(String name, Object obj) {
			bindings.put(name, obj);
		}

		public void rebind(String name, Object obj) {
			bindings.put(name, obj);
		}
	}
}
