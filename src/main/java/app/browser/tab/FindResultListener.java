/*
 * Shows find-in-page results in three views: the match container is visible only when there is at
 * least one match, and the index and count labels are rewritten on every callback, partial or
 * final.
 */
package app.browser.tab;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public final class FindResultListener implements WebView.FindListener {
   public final View matchView;
   public final TextView matchIndexView;
   public final TextView matchCountView;

   public FindResultListener(View matchView, TextView matchIndexView, TextView matchCountView) {
      this.matchView = matchView;
      this.matchIndexView = matchIndexView;
      this.matchCountView = matchCountView;

   }

   @Override
   public final void onFindResultReceived(int currentMatch, int numberOfMatches, boolean isDone) {
      matchView.setVisibility(numberOfMatches > 0 ? View.VISIBLE : View.GONE);
      // WebView reports a zero-based index, so the first of 5 matches shows as 1 of 5.
      matchIndexView.setText(Integer.toString(currentMatch + 1));
      matchCountView.setText(Integer.toString(numberOfMatches));
   }
}
