/*
 * Synchronises stored entities with an incoming collection. Subclasses supply the stored
 * identifiers, the incoming identifiers that already exist, and batch create, update and delete.
 * merge puts each incoming item into create or update by identifier and marks stored identifiers
 * missing from the input for deletion. It reports percentage progress on the callback, then runs
 * the three batches and records their counts in a MergeResult.
 */
package com.cyvotia.app708848.orm;

import com.cyvotia.app708848.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class EntityMerger<E extends IEntity<I>, I>{
		
	public EntityMerger() {
	}

	public MergeResult merge(Collection<E> externalItems, IMessageCallback callback) {
		MergeResult result = new MergeResult();
		
		// Get list of identifier
		Collection<I> matchingIdentifiers = getMatchingIdentifiers(externalItems);
		
		Collection<I> allIdentifiers = getAllIdentifiers();
				
		if (allIdentifiers != null && matchingIdentifiers != null) {
			// What remains are stored identifiers absent from the input, later deleted;
			// getAllIdentifiers must return a non-null mutable collection.
			allIdentifiers.removeAll(matchingIdentifiers);
		}
		
		// Progress denominator: 3 incoming items and 2 deletions give 5, so each step adds 20%.
		int totalEntities = allIdentifiers.size() + externalItems.size();
		
		List<E> toBeCreated = new LinkedList<E>();
		List<E> toBeUpdated = new LinkedList<E>();
		List<I> toBeDeleted = new LinkedList<I>();

		//We have matching entity
		if (matchingIdentifiers != null && matchingIdentifiers.size() > 0) {
			for (E entity : externalItems) {
				I itemIdentifier = entity.getIdentifier();
				if (!matchingIdentifiers.contains(itemIdentifier)) {
					toBeCreated.add(entity);
				} else {
					toBeUpdated.add(entity);
				}
				// Removing the identifier after its first use sends a later item with the same
				// identifier to create instead of update.
				matchingIdentifiers.remove(itemIdentifier);
				result.processed++;
				updateStatusMessage(result,callback,totalEntities);
			}
			matchingIdentifiers.clear();
		} else {
			for (E newEntity : externalItems) {
				toBeCreated.add(newEntity);
				result.processed++;
				updateStatusMessage(result,callback,totalEntities);
			}
		}
		
		//Anything left is to be deleted.
		if (allIdentifiers.size() > 0) {
			for (I identifier : allIdentifiers) {
				toBeDeleted.add(identifier);
				result.processed++;
				updateStatusMessage(result,callback,totalEntities);
			}
		}
		
		if (toBeCreated.size() > 0) {
			// Counts come from the batch methods; a skipped batch leaves its count at 0.
			result.created = create(toBeCreated);
		}
		
		if (toBeUpdated.size() > 0) {
			result.updated = update(toBeUpdated);
		}
		
		if (toBeDeleted.size() > 0) {
			result.deleted = delete(toBeDeleted);
		}
		
		return result;
	}

	private void updateStatusMessage(MergeResult result, IMessageCallback callback, int maxEntities) {
		if (callback != null) {
			// With 2 of 5 processed, 0.4 times 100 rounds to 40, giving "Updating...40%".
			callback.onMessage("Updating..." + Math.round(((float)result.processed / maxEntities) * 100.0f) + "%");
		}
	}
	
	public abstract Collection<I> getAllIdentifiers();
	public abstract Collection<I> getMatchingIdentifiers(Collection<E> entities);
	public abstract boolean delete(I identifier);
	
	public abstract int create(Collection<E> entitites);
	public abstract int update(Collection<E> entitites);
	public abstract int delete(Collection<I> identifiers);
	
	
}
