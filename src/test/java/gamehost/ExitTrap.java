package gamehost;

import java.security.Permission;

/** Turns System.exit into a SecurityException, so a test outlives the game closing its process. */
public class ExitTrap extends SecurityManager {
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	}
}
