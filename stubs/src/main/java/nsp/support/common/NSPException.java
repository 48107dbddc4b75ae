// Stand-in for Huawei's push service SDK (nsp.*), which is not served anywhere.
package nsp.support.common;

public class NSPException extends Exception {

	public NSPException(String message) {
		super(message);
	}
}
