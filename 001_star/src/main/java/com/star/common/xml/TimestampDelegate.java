/*
 * Makes XMLEncoder write a Timestamp as a constructor call fed its time property.
 */
package com.star.common.xml;

import java.beans.DefaultPersistenceDelegate;

class TimestampDelegate extends DefaultPersistenceDelegate {
	public TimestampDelegate() {
		super(new String[] { "time" });
	}
}
