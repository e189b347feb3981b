/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.adapter.gui.validation.impl;

/** Refuses a field left empty. */
public class RequiredFieldValidator
{
	public boolean isValid(String value)
	{
		return value != null && !value.trim().isEmpty();
	}
}
