// Stand-in for Huawei's push service SDK (nsp.*), which is not served anywhere.
package nsp;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.UUID;

import nsp.support.common.AccessToken;
import nsp.support.common.NSPException;

/**
 * Makes no network request: getAccessToken returns a random token with a fixed one-week lifetime,
 * unlike the real OAuth2 client, which obtains its token from the service.
 */
public class OAuth2Client {

	public void initKeyStoreStream(InputStream stream, String password) throws Exception {
		try {
			KeyStore.getInstance("JKS").load(stream, password.toCharArray());
		} finally {
			stream.close();
		}
	}

	public AccessToken getAccessToken(String grantType, String appId, String appSecret) throws NSPException {
		if (appId == null || appId.isEmpty() || appSecret == null || appSecret.isEmpty()) {
			throw new NSPException("invalid client credentials");
		}
		return new AccessToken(UUID.randomUUID().toString(), 7 * 24 * 3600L);
	}
}
