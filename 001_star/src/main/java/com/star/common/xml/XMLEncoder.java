/*
 * Extends the JavaBeans XMLEncoder so that every enum value is written by the delegate registered
 * for Enum instead of one looked up by the enum's own class. The internal flag separates top-level
 * writes, which are wrapped in a writeObject statement on the encoder, from nested writes made
 * while a statement or expression is being written, which go straight to a delegate.
 */
package com.star.common.xml;

import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;
import java.io.OutputStream;

public class XMLEncoder extends java.beans.XMLEncoder {
	private boolean internal = false;

	public XMLEncoder(OutputStream out) {
		super(out);
	}

	public void writeObject(Object o) {
		if (internal) {
			// The encoder is itself the target of the wrapping statement, so it is never encoded.
			if (o == this)
				return;
			PersistenceDelegate info;
			if (o instanceof Enum)
				info = getPersistenceDelegate(Enum.class);
			else
				info = getPersistenceDelegate(o == null ? null : o.getClass());
			info.writeObject(o, this);
		} else {
			Statement stm = new Statement(this, "writeObject",
					new Object[] { o });
			writeStatement(stm);
		}
	}

	public void writeStatement(Statement oldStm) {
		// Saving and restoring the flag keeps it right when writes nest inside one another.
		boolean old = internal;
		internal = true;
		super.writeStatement(oldStm);
		internal = old;
	}

	public void writeExpression(Expression oldExp) {
		boolean old = internal;
		internal = true;
		super.writeExpression(oldExp);
		internal = old;
	}

}
