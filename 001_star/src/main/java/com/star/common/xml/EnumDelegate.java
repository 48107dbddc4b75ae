/*
 * Lets java.beans XML encoding write an enum constant as a valueOf call on its declaring class
 * with the constant's name. mutatesTo accepts only the identical constant, so any other constant
 * is rebuilt instead of mutated.
 */
package com.star.common.xml;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

class EnumDelegate extends PersistenceDelegate {
	protected boolean mutatesTo(Object oldInstance, Object newInstance) {
		return oldInstance == newInstance;
	}

	protected Expression instantiate(Object oldInstance, Encoder out) {
		Enum<?> e = (Enum<?>) oldInstance;
		// getDeclaringClass rather than getClass, so a constant with its own body still maps to
		// its enum type.
		return new Expression(e, e.getDeclaringClass(), "valueOf", new Object[] { e.name() });
	}
}
