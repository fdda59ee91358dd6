/*
 * Runs a find-in-page search on each edit of the search field and sends the whole current text to
 * the wrapped tab.
 */
package app.browser.tab;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
   public final SearchableTab tab;

   public SearchTextWatcher(SearchableTab tb){
      tab = tb;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Calls currentTab directly without syncCurrentTab, so a placeholder tab ignores the search.
      tab.currentTab.findAll(s.toString());
   }

   @Override
   public void afterTextChanged(Editable s) {

   }
}
