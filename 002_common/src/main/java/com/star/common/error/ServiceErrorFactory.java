package com.star.common.error;

import com.star.common.utils.XMLConfigProperties;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceErrorFactory {
	
	Map<String, PacketStarError> codes = null;
	
	private ServiceErrorFactory(){
		
	}
	
	private static ServiceErrorFactory instance = new ServiceErrorFactory();
	
	public static ServiceErrorFactory getInstance(){
		return instance;
	}

	public PacketStarError getErrorCode(String code){
		
		// Loaded once, on the first lookup. The map is assigned before the file is read, so after
		// a failed read it stays empty and the read is not tried again.
		if( codes == null ){
			codes = new ConcurrentHashMap<String, PacketStarError>();
			try {
				XMLConfigProperties codeconfig = new XMLConfigProperties("errorcodes.xml");
			
				List<String> ListCodes = codeconfig.getProperties("codes");
				for( String acode: ListCodes ){
					// Each entry must split into exactly code,description; a description
					// containing a comma makes the entry skipped.
					String[] tempcode = acode.split(",");
					if( tempcode.length !=2 )
						continue;
					codes.put(  tempcode[0], new PacketStarError( new DefaultServiceErrorCode(tempcode[0], tempcode[1])));
				}
				
			}catch (IOException e) {
				
			}
		};
		
		// Unknown codes get a new 500 error on each call; it is not cached.
		if( null == codes.get(code) ){
			return new PacketStarError( new DefaultServiceErrorCode("500", "服务器内部错误"));
		}
		
		return codes.get(code);
	}

}
