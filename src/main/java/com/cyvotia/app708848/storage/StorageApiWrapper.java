/*
 * Checks once, while the class initializes, whether android.content.Context declares
 * getExternalFilesDir, and exposes the answer through a static getter. prepare has no body, but
 * calling any static method forces class initialization and so runs the check.
 */
package com.cyvotia.app708848.storage;

public class StorageApiWrapper {
	private static boolean isGetExternalFilesDirMethodAvailable = false;
	
	static {
		try {
			Class<?> contextClass = Class.forName("android.content.Context");
			contextClass.getDeclaredMethod("getExternalFilesDir", new Class<?>[]{String.class});
			isGetExternalFilesDirMethodAvailable = true;
		}
		catch (ClassNotFoundException cnfe) {
			// The check treats a missing Context class as fatal. Thrown from a static initializer,
			// this surfaces as an ExceptionInInitializerError.
			throw new RuntimeException(cnfe);
		}
		catch (NoSuchMethodException nsme) {
			// Method not present on this platform version
		}
	}
	
	public static void prepare() {
		
	}
	
	public static boolean GetIsGetExternalFilesDirMethodAvailable() {
		return isGetExternalFilesDirMethodAvailable;
	}
}
