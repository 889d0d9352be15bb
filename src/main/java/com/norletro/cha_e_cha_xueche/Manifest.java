/*
 * Holds the push-receive permission name as a compile-time string constant.
 */
package com.norletro.cha_e_cha_xueche;

public final class Manifest {
	public static final class permission {
		/**
		 * The unique permission name for this application
		 */
		public static final String MIPUSH_RECEIVE = "com.norletro.cha_e_cha_xueche.permission.MIPUSH_RECEIVE";
	}
}
