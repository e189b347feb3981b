/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.domain.mgmt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.sourceid.saml20.domain.JdbcDataSource;

/** The JDBC data stores defined in the server, by id. */
public class DataSourceManager
{
	private final Map<String, JdbcDataSource> jdbcDataSources = new ConcurrentHashMap<>();

	public void putJdbcDataSource(String id, JdbcDataSource dataSource)
	{
		jdbcDataSources.put(id, dataSource);
	}

	/** @return the data store defined under id, or null when none is. */
	public JdbcDataSource getJdbcDataSource(String id)
	{
		return jdbcDataSources.get(id);
	}
}
