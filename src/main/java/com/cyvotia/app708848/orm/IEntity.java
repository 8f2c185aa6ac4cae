/*
 * Gives each entity an identifier for matching and an integer status.
 */
package com.cyvotia.app708848.orm;

public interface IEntity<I> {
	final public static int STATUS_NEW = 0;
	final public static int STATUS_DELETED = 1;
	
	public I getIdentifier();
	public int getStatus();
}
