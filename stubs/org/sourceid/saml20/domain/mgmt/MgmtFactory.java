/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.domain.mgmt;

/** Hands plug-ins the server's one DataSourceManager. */
public class MgmtFactory
{
	private static final DataSourceManager DATA_SOURCE_MANAGER = new DataSourceManager();

	public static DataSourceManager getDataSourceManager()
	{
		return DATA_SOURCE_MANAGER;
	}
}
