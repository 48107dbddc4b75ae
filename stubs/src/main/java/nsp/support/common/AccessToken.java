// Stand-in for Huawei's push service SDK (nsp.*), which is not served anywhere.
package nsp.support.common;

public class AccessToken {

	private String access_token;
	private long expires_in;

	public AccessToken(String access_token, long expires_in) {
		this.access_token = access_token;
		this.expires_in = expires_in;
	}

	public String getAccess_token() {
		return access_token;
	}

	/** Lifetime of the token in seconds. */
	public long getExpires_in() {
		return expires_in;
	}
}
