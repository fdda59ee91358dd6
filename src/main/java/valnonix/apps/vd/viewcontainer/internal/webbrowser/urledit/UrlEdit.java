/*
 * Provides a URL bar text field that sends key events through its own UrlKeyListener, whose
 * listeners are added with addEditListener. It also tracks its text watchers so that text can be
 * replaced without notifying them. setUrlSilent either normalizes a URL or turns search text into
 * a search URL before setting it silently.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.drawable.AttributeDrawableFactory;

import callbacks.SuggestionCallback;
import keys.UrlKeyListener;

import java.util.ArrayList;
import java.util.List;

import app.url.UrlUtils;

public class UrlEdit extends AppCompatEditText {

    public List<TextWatcher> textWatchers = new ArrayList<>();
    public UrlKeyListener keyListener = new UrlKeyListener();

    public UrlEdit(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final Drawable drawable = AttributeDrawableFactory.createDrawable(context, attrs, 0);
        if (drawable != null) {
            setBackground(drawable);
        }

        // super is used because this class's setOnKeyListener always throws, which keeps this
        // listener as the only one installed.
        super.setOnKeyListener(this.keyListener);
    }

    public void addEditListener(final SuggestionCallback listener) {
        this.keyListener.listeners.add(listener);
    }

    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        this.textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(final TextWatcher watcher) {
        this.textWatchers.remove(watcher);
        super.removeTextChangedListener(watcher);
    }

    @Override
    public void setOnKeyListener(final View.OnKeyListener listener) {
        throw new UnsupportedOperationException();
    }

    public void setTextSilent(final CharSequence text) {
        // Detaches every tracked watcher through super, so the tracked list is not changed while
        // it is iterated, then sets the text and reattaches them.
        for (final TextWatcher textWatcher : this.textWatchers) {
            super.removeTextChangedListener(textWatcher);
        }

        super.setText(text);

        for (final TextWatcher textWatcher : this.textWatchers) {
            super.addTextChangedListener(textWatcher);
        }
    }

    public void setUrlSilent(final CharSequence url) {
        final String urlStr = UrlUtils.cleanUrl(url.toString());
        setTextSilent(UrlUtils.isSearchText(urlStr)
                ? UrlUtils.toSearchUrl(urlStr) : urlStr);
    }
}
