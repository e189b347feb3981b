/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package com.teltatec.sdk;

import java.util.ArrayList;
import java.util.List;

import org.sourceid.saml20.adapter.gui.FieldDescriptor;

/** The configuration fields that the admin console shows for a plug-in, in the order added. */
public class GuiConfigDescriptor
{
	private final List<FieldDescriptor> fields = new ArrayList<>();

	public void addField(FieldDescriptor field)
	{
		fields.add(field);
	}

	public List<FieldDescriptor> getFields()
	{
		return fields;
	}
}
