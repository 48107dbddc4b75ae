// Stand-in for Huawei's push service SDK (nsp.*), which is not served anywhere. No request leaves
// the process: each call is kept in CALLS as {service name, parameters}.
package nsp;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nsp.support.common.NSPException;

public class NSPClient {

	public static final List<Object[]> CALLS = new CopyOnWriteArrayList<Object[]>();

	private String accessToken;

	public NSPClient(String accessToken) {
		this.accessToken = accessToken;
	}

	public void initHttpConnections(int maxPerRoute, int maxTotal) {
	}

	public void initKeyStoreStream(InputStream stream, String password) throws Exception {
		new OAuth2Client().initKeyStoreStream(stream, password);
	}

	public void setTimeout(int connectTimeout, int readTimeout) {
	}

	public <T> T call(String service, Map<String, Object> params, Class<T> resultType) throws NSPException {
		CALLS.add(new Object[] { service, params });
		try {
			return resultType.newInstance();
		} catch (Exception e) {
			throw new NSPException(e.toString());
		}
	}
}
