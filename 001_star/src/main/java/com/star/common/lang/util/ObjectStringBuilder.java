/*
 * Serialises an object to a single-line string with the JavaBeans XMLEncoder. The encoder writes
 * into a byte buffer, which is read back as UTF-8 line by line and joined with no separators. An
 * IOException is printed and turned into a null result.
 */
package com.star.common.lang.util;

import java.beans.ExceptionListener;
import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ObjectStringBuilder {

	private ObjectStringBuilder() {
		
	}
	

	public static String toXmlString(Object o){
		try {
			return doXmlString(o);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static String doXmlString(Object o) throws IOException{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(bo);
		// encoding problems are ignored
		encoder.setExceptionListener(new ExceptionListener(){
				@Override
				public void exceptionThrown(Exception e) {
					
				}
			});
		encoder.writeObject(o);
		// Closing writes the closing </java> tag and pushes the encoded XML into bo before it is
		// read back below.
		encoder.close();
		    
		ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
		BufferedReader reader = new BufferedReader(new InputStreamReader(bi,"UTF-8"));
		StringBuilder builder = new StringBuilder();
		// readLine strips line terminators, so the encoder's indented lines are joined into one
		// unbroken string.
		while(true){
			String s = reader.readLine();
			if(s==null){
				break;
			}
			builder.append(s);
		}
		reader.close();
		return builder.toString();
	}
}
