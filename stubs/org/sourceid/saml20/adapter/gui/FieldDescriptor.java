/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/** One configuration field: its label, help text, default value and validators. */
public abstract class FieldDescriptor
{
	private final String label;
	private final String description;
	private String defaultValue;
	private final List<RequiredFieldValidator> validators = new ArrayList<>();

	protected FieldDescriptor(String label, String description)
	{
		this.label = label;
		this.description = description;
	}

	public void addValidator(RequiredFieldValidator validator)
	{
		validators.add(validator);
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public List<RequiredFieldValidator> getValidators()
	{
		return validators;
	}
}
