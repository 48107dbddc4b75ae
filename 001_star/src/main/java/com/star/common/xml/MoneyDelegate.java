/*
 * Makes XMLEncoder write a Money as a constructor call fed its money property.
 */
package com.star.common.xml;

import java.beans.DefaultPersistenceDelegate;

class MoneyDelegate extends DefaultPersistenceDelegate{
	public MoneyDelegate(){
		 super(new String[]{"money"});
	}
}
