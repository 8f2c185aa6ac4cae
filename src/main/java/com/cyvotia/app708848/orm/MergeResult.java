/*
 * Mutable counters filled in by EntityMerger.merge, each starting at zero.
 */
package com.cyvotia.app708848.orm;

public final class MergeResult {
	public int created;
	public int updated;
	public int deleted;
	public int processed;
}
