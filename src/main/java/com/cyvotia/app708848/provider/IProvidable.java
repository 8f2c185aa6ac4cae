/*
 * Anything a data provider can fetch, identified by its URL.
 */
package com.cyvotia.app708848.provider;

public interface IProvidable {

	public String getUrl();
}
