/*
 * Declares the app's C2D_MESSAGE permission name as a constant for code use.
 */
package com.example.admin3.photosuit;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.nsquare.photo.background.eraser.permission.C2D_MESSAGE";
	}
}
