/*
 * Exercises TTLCache's expiry, reaper and capacity rules with Item, a stub entry that records each
 * onRemove as "key:expired" in a shared list. The first test shows an expired entry leaving on
 * get. It then shows that a paused reaper removes nothing and that, once resumed, it removes the
 * other expired entry. destroy empties the cache with expired reported false. The second test caps
 * total bytes so the least recently used entry leaves, then adds entries until a later entry is
 * dropped as well. Removal can come from the reaper thread, so the list is locked and
 * awaitRemovals polls for it.
 */
package com.cyvotia.app708848.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTLCacheRulesTest {

    /** Records how it left the cache: "key:true" for expiry or capacity, "key:false" otherwise. */
    static final class Item implements ICacheable<String> {
        /**
         * The key is stored both here and as the cache key, so removal records can name the entry.
         */
        final String key;
        /**
         * The size is fixed per item and reported as its byte size, which the capacity test sums
         * against the byte cap.
         */
        final long size;
        /**
         * Shared with the test, which reads the order and the expired flag of each removal.
         */
        final List<String> removals;

        Item(String key, long size, List<String> removals) {
            this.key = key;
            this.size = size;
            this.removals = removals;
        }

        public String getKey() { return key; }
        public long getSizeInBytes(Context context) { return size; }
        /**
         * Every hook returns true, so no get or put is refused by the entry itself.
         */
        public boolean onGet(Context context) { return true; }
        public boolean onPut(Context context, String k) { return true; }
        /**
         * May be called from the cache's reaper thread as well as the test thread, so the append
         * is done under the list's lock.
         */
        public boolean onRemove(Context context, boolean expired) {
            synchronized (removals) {
                removals.add(key + ":" + expired);
            }
            return true;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> removals = new ArrayList<String>();

    /**
     * Polls every 10ms for up to 5 seconds until at least count removals are recorded, then gives
     * up without failing; the final 50ms sleep lets any extra removal land, so the exact-list
     * asserts after it would catch one.
     */
    private void awaitRemovals(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            synchronized (removals) {
                if (removals.size() >= count) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        Thread.sleep(50);
    }

    @Test
    public void expiredEntriesLeaveOnGetAndThroughTheReaperUnlessPaused() throws Exception {
        // This constructor applies the default reap cycle, which has not run within the 100ms
        // sleep below, since only "short" is removed at first.
        TTLCache<String, Item> cache = new TTLCache<String, Item>(context);
        cache.init(context);
        Item kept = new Item("kept", 1, removals);
        cache.put("kept", kept);
        // Both short-lived entries get a 50ms TTL, while "kept" is stored without one and is never
        // expired.
        cache.put("short", new Item("short", 1, removals), 50);
        cache.put("reaped", new Item("reaped", 1, removals), 50);
        Thread.sleep(100);
        // Reading an expired entry returns null and removes it with expired true, as the next line
        // shows.
        assertNull(cache.get("short"));
        assertEquals(List.of("short:true"), removals);

        // Paused, the reaper does nothing even with a 20ms cycle, so after 100ms "reaped" is still
        // in place and the list still holds one record.
        cache.pause();
        cache.setReapCycle(20);
        Thread.sleep(100);
        assertEquals(1, removals.size());
        // Once resumed, the reaper removes the expired "reaped" entry, which awaitRemovals waits
        // for.
        cache.resume();
        awaitRemovals(2);
        assertEquals(List.of("short:true", "reaped:true"), removals);
        assertSame(kept, cache.get("kept"));

        // destroy removes what remains, and reports the removal as not expired.
        cache.destroy(context);
        assertEquals("kept:false", removals.get(2));
        assertNull(cache.get("kept"));
    }

    @Test
    public void overCapacityTheLeastRecentlyUsedLeave() throws Exception {
        // The two integer arguments are passed as given; the byte cap set next is what the first
        // half of the test relies on.
        TTLCache<String, Item> cache = new TTLCache<String, Item>(context, 4, 3);
        cache.init(context);
        // Three 100-byte items make 300 bytes, over the 250 cap, so one must leave; removing one
        // brings the total to 200.
        cache.setMaxCapacityBytes(250);
        for (String key : new String[] {"a", "b", "c"}) {
            cache.put(key, new Item(key, 100, removals));
        }
        // Reading "a" makes it the most recent, so "b" becomes the least recently used and is the
        // one removed.
        cache.get("a");
        cache.setReapCycle(20);
        awaitRemovals(1);
        assertEquals(List.of("b:true"), removals);

        // With the byte cap at -1 the cache still drops "c", the least recently used of a, c, d
        // and e, and keeps three keys; capacity removals also report true.
        cache.setMaxCapacityBytes(-1);
        cache.put("d", new Item("d", 100, removals));
        cache.put("e", new Item("e", 100, removals));
        awaitRemovals(2);
        assertEquals(List.of("b:true", "c:true"), removals);
        assertEquals(3, cache.keySet().size());
        cache.destroy(context);
    }
}
