package com.cyvotia.app708848.history;

/**
 * One place in the history: the section's url and name and the view it was shown in.
 */
public class HistoryLocation {

   public String url;
   public String section;
   public int view;

}
