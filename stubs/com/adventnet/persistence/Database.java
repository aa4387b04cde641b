/*
 * Part of the persistence stand-in (the framework's persistence service cannot be had): the MariaDB
 * side of it. The JDBC URL, user and password come from database.properties, a system property of
 * the same name over each. The shipped schema and seed (sql/servicedesk-schema.sql) are applied
 * when the database has no tables, as the framework's own start-up would.
 */
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.cache.CacheManager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Database {

	public static final String SCHEMA = "sql/servicedesk-schema.sql";

	private static Logger logger = Logger.getLogger(Database.class.getName());
	private static Properties settings;
	private static Map primaryKeys = new HashMap();
	private static Map generatedKeys = new HashMap();
	private static Set intKeys = new HashSet();
	private static Map lastKeys = new HashMap();

	private Database() {
	}

	public static synchronized Connection getConnection() throws SQLException {
		if (settings == null) {
			Properties p = new Properties();
			try (InputStream in = Database.class.getClassLoader().getResourceAsStream("database.properties")) {
				p.load(in);
			}
			catch (Exception e) {
				throw new SQLException("database.properties could not be read", e);
			}
			for (String key : new String[] {"db.url", "db.user", "db.password"}) {
				p.setProperty(key, System.getProperty(key, p.getProperty(key)));
			}
			settings = p;
			try (Connection c = open(); Statement st = c.createStatement();
					ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()")) {
				rs.next();
				if (rs.getInt(1) == 0) {
					runScript(c, false);
				}
			}
			catch (SQLException e) {
				settings = null;
				throw e;
			}
		}
		return open();
	}

	private static Connection open() throws SQLException {
		return DriverManager.getConnection(settings.getProperty("db.url"), settings.getProperty("db.user"),
				settings.getProperty("db.password"));
	}

	/** Runs the shipped schema script's statements, or only its INSERT statements. */
	public static void runScript(Connection c, boolean seedOnly) throws SQLException {
		logger.log(Level.INFO, "Applying {0}", SCHEMA);
		InputStream in = Database.class.getClassLoader().getResourceAsStream(SCHEMA);
		Scanner sc = new Scanner(in, "UTF-8").useDelimiter(";\\s*(\\r?\\n|$)");
		try (Statement st = c.createStatement()) {
			while (sc.hasNext()) {
				String sql = sc.next().replaceAll("(?m)^\\s*--.*$", "").trim();
				if (sql.length() > 0 && (!seedOnly || sql.toUpperCase().startsWith("INSERT"))) {
					st.execute(sql);
				}
			}
		}
	}

	private static synchronized void loadKeys(String table) {
		if (primaryKeys.containsKey(table)) {
			return;
		}
		List pk = new ArrayList();
		String generated = null;
		try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement("SELECT COLUMN_NAME, EXTRA, DATA_TYPE FROM information_schema.COLUMNS"
				+ " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_KEY = 'PRI' ORDER BY ORDINAL_POSITION")) {
			ps.setString(1, table);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					pk.add(rs.getString(1));
					if (rs.getString(2).contains("auto_increment")) {
						generated = rs.getString(1);
						if ("int".equalsIgnoreCase(rs.getString(3))) {
							intKeys.add(table);
						}
					}
				}
			}
		}
		catch (SQLException e) {
			throw new IllegalStateException("Keys of " + table + " could not be read", e);
		}
		primaryKeys.put(table, pk);
		generatedKeys.put(table, generated);
	}

	static List getPrimaryKey(String table) {
		loadKeys(table);
		return (List) primaryKeys.get(table);
	}

	static String getGeneratedKey(String table) {
		loadKeys(table);
		return (String) generatedKeys.get(table);
	}

	/** The next value of the table's generated key, above every value stored or allocated. */
	static synchronized Object allocateKey(String table) {
		String column = getGeneratedKey(table);
		long next;
		try (Connection c = getConnection(); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(`" + column + "`), 0) + 1 FROM `" + table + "`")) {
			rs.next();
			next = rs.getLong(1);
		}
		catch (SQLException e) {
			throw new IllegalStateException("No key could be allocated for " + table, e);
		}
		Long last = (Long) lastKeys.get(table);
		if (last != null && last.longValue() >= next) {
			next = last.longValue() + 1;
		}
		lastKeys.put(table, Long.valueOf(next));
		return keyValue(table, next);
	}

	/** The generated key's value as its column's type gives it: Integer for INT, else Long. */
	private static Object keyValue(String table, long key) {
		return intKeys.contains(table) ? (Object) Integer.valueOf((int) key) : (Object) Long.valueOf(key);
	}

	private static void bind(PreparedStatement ps, List params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
	}

	/** Runs the query: one Object[] per result row, the select columns in order. */
	public static List select(SelectQuery query) throws DataAccessException {
		List params = new ArrayList();
		String sql = query.toSQL(params);
		logger.log(Level.FINE, "SQL : {0} {1}", new Object[] {sql, params});
		List rows = new ArrayList();
		try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				int count = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[count];
					for (int i = 0; i < count; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		}
		catch (SQLException e) {
			throw new DataAccessException("Query failed: " + sql, e);
		}
		return rows;
	}

	/**
	 * The query's result as rows filed under each table alias: one Row per distinct set of values
	 * of that alias's select columns; an alias whose columns are all null in a result row (an outer
	 * join that found nothing) gives no Row.
	 */
	public static DataObject get(SelectQuery query) throws DataAccessException {
		List columns = query.getSelectColumns();
		DataObject dobj = new DataObject();
		Set seen = new HashSet();
		for (Iterator it = select(query).iterator(); it.hasNext();) {
			Object[] values = (Object[]) it.next();
			Map byAlias = new HashMap();
			for (int i = 0; i < columns.size(); i++) {
				Column column = (Column) columns.get(i);
				if (!"COUNT".equals(column.getFunction())) {
					String alias = column.getTableAlias();
					Row row = (Row) byAlias.get(alias);
					if (row == null) {
						row = new Row(query.getTableName(alias));
						byAlias.put(alias, row);
					}
					row.set(column.getColumnName(), values[i]);
				}
			}
			for (int i = 0; i < columns.size(); i++) {
				String alias = ((Column) columns.get(i)).getTableAlias();
				Row row = (Row) byAlias.remove(alias);
				if (row != null && row.getValues().values().stream().anyMatch(v -> v != null)
						&& seen.add(alias + row.getValues().values())) {
					dobj.addRow(alias, row);
				}
			}
		}
		return dobj;
	}

	/** Every column of the table's rows that match the criteria. */
	public static DataObject get(String table, Criteria criteria) throws DataAccessException {
		StringBuilder sql = new StringBuilder("SELECT * FROM `" + table + "` `" + table + "`");
		List params = new ArrayList();
		if (criteria != null) {
			sql.append(" WHERE ");
			criteria.toSQL(sql, params);
		}
		DataObject dobj = new DataObject();
		try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement(sql.toString())) {
			bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					Row row = new Row(table);
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.set(md.getColumnLabel(i), rs.getObject(i));
					}
					dobj.addRow(row);
				}
			}
		}
		catch (SQLException e) {
			throw new DataAccessException("Query failed: " + sql, e);
		}
		return dobj;
	}

	public static DataObject get(List tableNames, Criteria criteria) throws DataAccessException {
		DataObject dobj = new DataObject();
		for (Iterator it = tableNames.iterator(); it.hasNext();) {
			for (Iterator rows = get((String) it.next(), criteria).getAllRows().iterator(); rows.hasNext();) {
				dobj.addRow((Row) rows.next());
			}
		}
		return dobj;
	}

	public static DataObject getForPersonality(String personality, Row row) throws DataAccessException {
		DataObject dobj = new DataObject();
		String table = row.getTableName();
		Criteria match = null;
		for (Iterator it = row.getValues().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			match = new Criteria(new Column(table, (String) e.getKey()), e.getValue(), 0).and(match);
		}
		for (Iterator it = get(table, match).getRows(table); it.hasNext();) {
			Row found = (Row) it.next();
			dobj.addRow(found);
			Criteria same = null;
			for (Iterator pk = getPrimaryKey(table).iterator(); pk.hasNext();) {
				String column = (String) pk.next();
				same = new Criteria(new Column(personality, column), found.get(column), 0).and(same);
			}
			if (!personality.equals(table)) {
				for (Iterator rows = get(personality, same).getRows(personality); rows.hasNext();) {
					dobj.addRow((Row) rows.next());
				}
			}
		}
		return dobj;
	}

	/** Inserts every row, in order; a generated key left unset is read back into its row. */
	public static DataObject add(DataObject dobj) throws DataAccessException {
		Set written = new HashSet();
		try (Connection c = getConnection()) {
			c.setAutoCommit(false);
			for (Iterator it = dobj.getAllRows().iterator(); it.hasNext();) {
				Row row = (Row) it.next();
				Map values = row.getValues();
				StringBuilder sql = new StringBuilder("INSERT INTO `" + row.getTableName() + "` (");
				StringBuilder marks = new StringBuilder();
				for (Iterator cols = values.keySet().iterator(); cols.hasNext();) {
					sql.append('`').append(cols.next()).append('`').append(cols.hasNext() ? ", " : "");
					marks.append(marks.length() > 0 ? ", ?" : "?");
				}
				sql.append(") VALUES (").append(marks).append(')');
				try (PreparedStatement ps = c.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS)) {
					bind(ps, new ArrayList(values.values()));
					ps.executeUpdate();
					String key = getGeneratedKey(row.getTableName());
					if (key != null && !values.containsKey(key)) {
						try (ResultSet rs = ps.getGeneratedKeys()) {
							if (rs.next()) {
								row.set(key, keyValue(row.getTableName(), rs.getLong(1)));
							}
						}
					}
				}
				written.add(row.getTableName());
			}
			c.commit();
		}
		catch (SQLException e) {
			throw new DataAccessException("Insert failed: " + e.getMessage(), e);
		}
		finally {
			CacheManager.getCacheRepository().tablesWritten(written);
		}
		return dobj;
	}

	/** Writes the rows marked updated, each by its primary key. */
	public static DataObject update(DataObject dobj) throws DataAccessException {
		Set written = new HashSet();
		try (Connection c = getConnection()) {
			c.setAutoCommit(false);
			for (Iterator it = dobj.getUpdatedRows().iterator(); it.hasNext();) {
				Row row = (Row) it.next();
				List pk = getPrimaryKey(row.getTableName());
				StringBuilder sql = new StringBuilder("UPDATE `" + row.getTableName() + "` SET ");
				List params = new ArrayList();
				for (Iterator cols = row.getValues().entrySet().iterator(); cols.hasNext();) {
					Map.Entry e = (Map.Entry) cols.next();
					if (!pk.contains(e.getKey())) {
						sql.append(params.isEmpty() ? "`" : ", `").append(e.getKey()).append("` = ?");
						params.add(e.getValue());
					}
				}
				for (int i = 0; i < pk.size(); i++) {
					sql.append(i == 0 ? " WHERE `" : " AND `").append(pk.get(i)).append("` = ?");
					params.add(row.get((String) pk.get(i)));
				}
				try (PreparedStatement ps = c.prepareStatement(sql.toString())) {
					bind(ps, params);
					ps.executeUpdate();
				}
				written.add(row.getTableName());
			}
			c.commit();
		}
		catch (SQLException e) {
			throw new DataAccessException("Update failed: " + e.getMessage(), e);
		}
		finally {
			CacheManager.getCacheRepository().tablesWritten(written);
		}
		return dobj;
	}

	/** Deletes the rows of the criteria's table that match it. */
	public static void delete(Criteria criteria) throws DataAccessException {
		String table = criteria.getTableAlias();
		StringBuilder sql = new StringBuilder("DELETE `" + table + "` FROM `" + table + "` `" + table + "` WHERE ");
		List params = new ArrayList();
		criteria.toSQL(sql, params);
		try (Connection c = getConnection(); PreparedStatement ps = c.prepareStatement(sql.toString())) {
			bind(ps, params);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			throw new DataAccessException("Delete failed: " + sql, e);
		}
		finally {
			Set written = new HashSet();
			written.add(table);
			CacheManager.getCacheRepository().tablesWritten(written);
		}
	}
}
