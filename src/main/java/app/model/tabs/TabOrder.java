/*
 * Comparator that orders SuggestionItem objects by ascending count, taking the difference of the
 * two counts; BY_ORDER is a shared instance. Arguments of any other type fail the cast.
 */
package app.model.tabs;

import java.util.Comparator;

import browser.SuggestionItem;

public final class TabOrder implements Comparator {

    public static final TabOrder BY_ORDER = new TabOrder();

    @Override
    public final int compare(Object left, Object right) {
        final SuggestionItem tab1 = (SuggestionItem) left;
        final SuggestionItem tab2 = (SuggestionItem) right;
        // Triggers TabGroup's static initialisation.
        int defaultId = TabGroup.DEFAULT_ID;
        return tab1.count - tab2.count;
    }
}
