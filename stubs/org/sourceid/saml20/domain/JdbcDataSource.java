/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.domain;

/** One JDBC data store: how to reach and log in to a database. */
public class JdbcDataSource
{
	private final String driverClass;
	private final String connectionUrl;
	private final String userName;
	private final String password;

	public JdbcDataSource(String driverClass, String connectionUrl, String userName, String password)
	{
		this.driverClass = driverClass;
		this.connectionUrl = connectionUrl;
		this.userName = userName;
		this.password = password;
	}

	public String getDriverClass()
	{
		return driverClass;
	}

	public String getConnectionUrl()
	{
		return connectionUrl;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}
}
