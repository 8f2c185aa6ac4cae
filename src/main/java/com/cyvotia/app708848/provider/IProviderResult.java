package com.cyvotia.app708848.provider;

/**
 * The result code is an int of bit flags; UrlDataProvider tests its high bits.
 */
public interface IProviderResult<T> {

	/**
	 * Get the data that was loaded by the Data Provider
	 * @return loaded Data object
	 */
	public T getData();
	
	/**
	 * @return the result of getting the data
	 */
	public int getResult();
	
	/**
	 * 
	 * @param result the result of getting the data
	 */
	public void setResult(int result);
}
