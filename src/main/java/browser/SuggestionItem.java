/*
 * Holds one autocomplete suggestion: a title, a url, a count and an icon. The three-argument
 * constructor always draws a letter icon at the autocomplete icon size, using the first letter of
 * title or url and a colour chosen for that letter. Equality and hashing use url alone, so
 * suggestions for the same url collapse to one in hash-based collections.
 */
package browser;

import android.graphics.Bitmap;

import app.util2.MediaHelpers;
import app.util.ResourceUtils;
import icons.IconGenerator;

import java.util.Arrays;

import valnonix.apps.vd.R;

public class SuggestionItem {
    public String title;
    public String url;
    public int count;
    public Bitmap icon;

    public SuggestionItem(String title, String url, int count, Bitmap icon) {
        this.title = title;
        this.url = url;
        this.count = count;
        this.icon = icon;
    }

    /**
     * Unlike IconEntry.ensureIcon, this constructor never checks for an existing bitmap. It
     * generates the letter icon and reads its dimension resources on every call.
     */
    public SuggestionItem(String title, String url, int count) {
        char c = IconGenerator.firstLetter(title, url);
        int textSize = ResourceUtils.getDimensionPixelSize(R.dimen.textSize);

        // Create the default icon for the auto complete suggestion with the letter and a background color
        Bitmap icon = IconGenerator.createIcon(
                ResourceUtils.getDimensionPixelSize(R.dimen.browserAutoCompleteIconSize),
                ResourceUtils.getDimensionPixelSize(R.dimen.browserAutoCompleteDefaultIconCornerRadius),
                0,
                0,
                IconGenerator.colorFor(c),
                String.valueOf(c),
                textSize,
                -1);

        this.title = title;
        this.url = url;
        this.count = count;
        this.icon = icon;
    }

    public SuggestionItem copy() {
        return new SuggestionItem(title, url, count, icon);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SuggestionItem that = (SuggestionItem) o;
        return MediaHelpers.equalsNullSafe(url, that.url);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{url});
    }
}
