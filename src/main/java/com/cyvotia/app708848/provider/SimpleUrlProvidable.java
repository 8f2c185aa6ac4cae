/*
 * Plain IProvidable holding one URL fixed at construction.
 */
package com.cyvotia.app708848.provider;

public class SimpleUrlProvidable implements IProvidable {
	private String url;
	
	public SimpleUrlProvidable(String url) {
		this.url=url;
	}
	
	@Override
	public String getUrl () {
		return url;
	}

}
