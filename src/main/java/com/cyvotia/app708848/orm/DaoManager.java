/*
 * Final class that declares no members and cannot be subclassed.
 */
package com.cyvotia.app708848.orm;

public final class DaoManager {
}
