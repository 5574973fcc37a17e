// Replacement for the missing single sign-on library, written from the client's calls.
package com.rallarel.authentication;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/** Gets a Kerberos service ticket for the logged-on user through Java GSS-API. */
public class SsoWinAuthenticator {

	private static final String SPNEGO_OID = "1.3.6.1.5.5.2";
	private static final String KRB5_PRINCIPAL_NAME_OID = "1.2.840.113554.1.2.2.1";

	public SsoWinAuthenticator() {
	}

	/**
	 * The initial SPNEGO token (carrying the Kerberos AP-REQ) for the service principal, or null
	 * when no ticket can be had for the current user.
	 */
	public byte[] getApRequest(String servicePrincipalName) {
		GSSContext context = null;
		try {
			GSSManager manager = GSSManager.getInstance();
			GSSName server = manager.createName(servicePrincipalName, new Oid(KRB5_PRINCIPAL_NAME_OID));
			context = manager.createContext(server, new Oid(SPNEGO_OID), null, GSSContext.DEFAULT_LIFETIME);
			context.requestMutualAuth(false);
			context.requestCredDeleg(false);
			return context.initSecContext(new byte[0], 0, 0);
		} catch (GSSException ex) {
			return null;
		} finally {
			if (context != null) {
				try {
					context.dispose();
				} catch (GSSException ex) {
					// nothing more to release
				}
			}
		}
	}
}
