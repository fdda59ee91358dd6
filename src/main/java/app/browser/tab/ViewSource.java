/*
 * Supplies a view and a way to release it when done.
 */
package app.browser.tab;

import android.view.View;

public interface ViewSource {
   View getView();

   void release();
}
