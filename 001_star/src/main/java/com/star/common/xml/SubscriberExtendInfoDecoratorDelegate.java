/*
 * Persistence delegate that writes an instance as a constructor call taking its oldResource
 * property.
 */
package com.star.common.xml;

import java.beans.DefaultPersistenceDelegate;

class SubscriberExtendInfoDecoratorDelegate extends DefaultPersistenceDelegate{
	public SubscriberExtendInfoDecoratorDelegate(){
		 super(new String[]{"oldResource"});
	}
}
