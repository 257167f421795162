package account;

/**
 * Stands in for the calridor account service behind com.calridor.banner.AuthManager. It keeps who
 * is signed in, in memory; an e-mail address of the form name@host.domain is accepted.
 */
public class AccountService {
	private static String email;

	/** Signs the address in; returns null, or the reason it was refused. */
	public static synchronized String signIn(String address) {
		int at = address == null ? -1 : address.indexOf('@');
		if (at < 1 || address.indexOf('.', at) < at + 2 || address.endsWith(".")) {
			return "Not an e-mail address: " + address;
		}
		email = address;
		return null;
	}

	public static synchronized void signOut() {
		email = null;
	}

	/** The signed-in address, or null. */
	public static synchronized String getEmail() {
		return email;
	}
}
