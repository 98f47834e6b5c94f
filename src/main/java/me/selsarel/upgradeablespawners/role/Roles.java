/*
 * Deprecated integer constants for the four built-in role ids and for several limit values, plus
 * helpers that map role names to those ids.
 */
package me.selsarel.upgradeablespawners.role;

import me.selsarel.upgradeablespawners.core.util2.StringUtil;

@Deprecated
public class Roles {
	//role types
	public final static int ROLE_OWNER = 0;
	public final static int ROLE_ADMIN = 1;
	public final static int ROLE_MEMBER = 2;
	public final static int ROLE_VISITOR = 3;
	//limit types
	public final static int ROLE_LIMIT_MIN = 10000;
	public final static int ROLE_LIMIT_MAX = 100001;
	public final static int ROLE_LIMIT_PREVIOUS = 99999;
	public final static int ROLE_LIMIT_ADMIN = 99998;
	//special roles
	public final static int ROLE_DEFAULT = 0;
	public final static int ROLE_LIMIT_UNLIMITED = 100000;
	
	/**
	 * Every input comes back unchanged, whether or not it is a known role id.
	 */
	public static int normalizeRoleId(int roleId) {
		switch (roleId) {
		case ROLE_OWNER:
			return ROLE_OWNER;
		case ROLE_ADMIN:
			return ROLE_ADMIN;
		case ROLE_MEMBER:
			return ROLE_MEMBER;
		case ROLE_VISITOR:
			return ROLE_VISITOR;
		default:
			return roleId;
		}
	}
	
	/**
	 * Matching ignores case through StringUtil.toLowerCase, so "Admin" gives 1; any other name
	 * throws IllegalArgumentException.
	 */
	public static int roleIdFromName(String string) {
		switch (StringUtil.toLowerCase(string)) {
		case "owner":
			return ROLE_OWNER;
		case "admin":
			return ROLE_ADMIN;
		case "member":
			return ROLE_MEMBER;
		case "visitor":
			return ROLE_VISITOR;
		default:
			throw new IllegalArgumentException("The default role "+ string+" does not exist. Could not retrieve role id.");
		}
	}
	
}
