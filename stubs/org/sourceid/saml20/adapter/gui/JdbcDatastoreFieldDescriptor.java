/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.adapter.gui;

/** A field whose value is the id of a JDBC data store defined in the server. */
public class JdbcDatastoreFieldDescriptor extends FieldDescriptor
{
	public JdbcDatastoreFieldDescriptor(String label, String description)
	{
		super(label, description);
	}
}
