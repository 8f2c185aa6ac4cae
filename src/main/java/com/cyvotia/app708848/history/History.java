package com.cyvotia.app708848.history;

import java.util.Stack;

/**
 * Keeps a bounded back stack plus a current location that is held outside the stack.
 */
public class History {

   private Stack<HistoryLocation> history;
   private int maxHistory = 10;

   // Last location will NOT be stored on the history stack
   private HistoryLocation lastLocation;

   private final HistoryLocation holder = new HistoryLocation();

   /*
    * Constructor
    */
   public History() {
      this.history = new Stack<HistoryLocation>();
   }

   /**
    * Add a history item, may remove objects if over limit
    */
   public HistoryLocation add(String url, String section, int view) {
      // The cap counts the current location too. Evicting before pushing keeps size() at or below
      // maxHistory after the add, e.g. 9 stacked + 1 current at max 10 drops to 8 + 1 and ends as
      // 9 + 1. An empty stack has nothing to evict, so a cap below 2 still keeps one location back.
      while (size() >= maxHistory && !history.isEmpty()) {
         history.remove(history.firstElement());
      }

      HistoryLocation loc = new HistoryLocation();
      loc.url = url;
      loc.view = view;
      loc.section = section;

      // The current location moves onto the stack and the new one becomes current.
      if (lastLocation != null) {
         history.add(lastLocation);
      }

      lastLocation = loc;
      return loc;
   }

   public HistoryLocation previous() {
      if (history.size() == 0)
         return null;

      // The popped entry becomes current, and the old current location is discarded rather than
      // pushed back.
      lastLocation = history.pop();

      return lastLocation;
   }

   public HistoryLocation peekPrevious() {
      if (history.size() == 0) {
         return null;
      }
      return history.peek();
   }

   /*
    * Number of stored locations, including the last location
    */
   public final int size() {
      int size = history.size();
      if (lastLocation != null)
         size += 1;
      return size;
   }

   /**
    * Synchronized because every call reuses the shared holder field.
    */
   public final synchronized boolean contains(String url) {
      holder.url = url;
      return contains(holder);
   }

   public final boolean contains(HistoryLocation location) {
      // Stacked entries are matched by the stack's own equality; only the current location is
      // compared by url.
      if (!history.contains(location))
         if (lastLocation == null)
            return false;
         else
            return lastLocation.url.equals(location.url);
      else
         return true;
   }

   public final int getMaxHistory() {
      return maxHistory;
   }

   public final void setMaxHistory(int maxHistory) {
      this.maxHistory = maxHistory;
   }
}
