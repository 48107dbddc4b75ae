package com.star.common.error;

import com.star.common.utils.XMLConfigProperties;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceErrorFactory {
	
	volatile Map<String, PacketStarError> codes = null;
	
	private ServiceErrorFactory(){
		
	}
	
	private static ServiceErrorFactory instance = new ServiceErrorFactory();
	
	public static ServiceErrorFactory getInstance(){
		return instance;
	}

	public PacketStarError getErrorCode(String code){
		
		// Loaded on the first lookup. The map is assigned only after the file is read, so other
		// threads never see it half filled and a failed read is tried again on the next lookup.
		Map<String, PacketStarError> loaded = codes;
		if( loaded == null ){
			loaded = new ConcurrentHashMap<String, PacketStarError>();
			try {
				XMLConfigProperties codeconfig = new XMLConfigProperties("errorcodes.xml");
			
				List<String> ListCodes = codeconfig.getProperties("codes");
				for( String acode: ListCodes ){
					// Each entry must split into exactly code,description; a description
					// containing a comma makes the entry skipped.
					String[] tempcode = acode.split(",");
					if( tempcode.length !=2 )
						continue;
					loaded.put(  tempcode[0], new PacketStarError( new DefaultServiceErrorCode(tempcode[0], tempcode[1])));
				}
				codes = loaded;
				
			}catch (IOException e) {
				
			}
		};
		
		// Unknown codes get a new 500 error on each call; it is not cached.
		if( null == loaded.get(code) ){
			return new PacketStarError( new DefaultServiceErrorCode("500", "服务器内部错误"));
		}
		
		return loaded.get(code);
	}

}
