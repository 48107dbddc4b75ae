/*
 * Makes XMLEncoder write a DateRange as a constructor call taking its start and end properties.
 */
package com.star.common.xml;

import java.beans.DefaultPersistenceDelegate;

class DateRangeDelegate  extends DefaultPersistenceDelegate{
	public DateRangeDelegate(){
		 super(new String[]{"start", "end"});
	}
}
