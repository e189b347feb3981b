/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package com.teltatec.sdk;

import java.util.Set;

/** Names a plug-in and holds its configuration fields and the attributes it returns. */
public class PluginDescriptor
{
	private final String type;
	private final Object plugin;
	private final GuiConfigDescriptor guiConfigDescriptor;
	private Set<String> attributeContract;
	private boolean supportsExtendedContract;

	public PluginDescriptor(String type, Object plugin, GuiConfigDescriptor guiConfigDescriptor)
	{
		this.type = type;
		this.plugin = plugin;
		this.guiConfigDescriptor = guiConfigDescriptor;
	}

	public void setAttributeContactSet(Set<String> attributeContract)
	{
		this.attributeContract = attributeContract;
	}

	public void setSupportsExtendedContract(boolean supportsExtendedContract)
	{
		this.supportsExtendedContract = supportsExtendedContract;
	}

	public String getType()
	{
		return type;
	}

	public GuiConfigDescriptor getGuiConfigDescriptor()
	{
		return guiConfigDescriptor;
	}
}
