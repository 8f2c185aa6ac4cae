package com.cyvotia.app708848.cache;

/**
 * Interface defining a class which can be disposed of
 * in some way, so that it can no longer be used.
 */
public interface ISuicidal {

    /***
     * Returns true if this object is no longer useable
     * @return true if dead, false otherwise
     */
    public boolean isDead();

}
