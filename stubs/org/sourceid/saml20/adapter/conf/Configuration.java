/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.Map;

/** The field values that the server filled in for a plug-in, by field label. */
public class Configuration
{
	private final Map<String, String> fieldValues;

	public Configuration(Map<String, String> fieldValues)
	{
		this.fieldValues = fieldValues;
	}

	public String getFieldValue(String label)
	{
		return fieldValues.get(label);
	}
}
