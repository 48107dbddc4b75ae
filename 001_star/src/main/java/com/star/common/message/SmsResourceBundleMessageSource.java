/*
 * Loads message properties through Spring's reloadable source and, when the JVM default locale
 * language is English, doubles the single quotes in values that hold a placeholder, so
 * MessageFormat prints them as plain apostrophes.
 */
package com.star.common.message;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.util.StringUtils;

@Deprecated
public class SmsResourceBundleMessageSource extends ReloadableResourceBundleMessageSource {
	@Override
	protected Properties loadProperties(Resource resource, String filename) throws IOException{
		Properties properties = super.loadProperties(resource, filename);
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
			String propertyValue;
			for(Object key : properties.keySet()){
				propertyValue = properties.getProperty((String)key);
				// Only one-digit placeholders match, so Can't {0} becomes Can''t {0}, but a value
				// whose only placeholder is {10} keeps its single quote.
				if(StringUtils.hasText(propertyValue) && propertyValue.matches(".*\\{[\\d]\\}.*")){
				   properties.put(key, propertyValue.replace("'", "''"));
				}
			}
			
			return properties;
		}
		
		return properties;
	}
}
