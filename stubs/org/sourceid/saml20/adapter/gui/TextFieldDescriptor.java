/*
 * Stand-in for the identity server's SDK, which can't be had here: only what this plug-in and the
 * launcher in stubs/ use. The server supplies the real class at run time.
 */
package org.sourceid.saml20.adapter.gui;

/** A field typed in as text; an encrypted one holds a secret. */
public class TextFieldDescriptor extends FieldDescriptor
{
	private final boolean encrypted;

	public TextFieldDescriptor(String label, String description)
	{
		this(label, description, false);
	}

	public TextFieldDescriptor(String label, String description, boolean encrypted)
	{
		super(label, description);
		this.encrypted = encrypted;
	}
}
