/*
 * Chooses and initializes one media Extractor for a stream. selectExtractor wraps the reader in a
 * fresh ExtractorInput on every call, but picks an extractor only on the first call. With one
 * candidate, that candidate is taken as is; with several, each sniffs the input in turn and the
 * first to accept wins. The chosen extractor is then bound to the output, and later calls only
 * swap in the new input for it.
 */
package media.extractor;

import android.net.Uri;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import media.extractor2.ExtractorsFactory;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ExtractorSelector {

    public Extractor extractor;
    public ExtractorInput input;
    public final ExtractorsFactory extractorFactory;

    public ExtractorSelector(ExtractorsFactory factory) {
        extractorFactory = factory;
    }

    public long getPosition() {
        // Returns -1 until selectExtractor has created an input.
        return input != null ? input.getPosition() : -1L;
    }

    public void selectExtractor(
        DataReader dataSource, Uri uri,
        Map<String, List<String>> responseHeaders,
        long position, long length, ExtractorOutput output) throws IOException {

        ExtractorInput extractorInput = new DefaultExtractorInput(dataSource, position, length);
        this.input = extractorInput;
        // Once an extractor is chosen it is kept and init is not called again; later calls only
        // replace the input.
        if (extractor != null) {
            return;
        }

        Extractor[] extractors = extractorFactory.createExtractorsForUri(uri, responseHeaders);

        // A lone candidate is used without sniffing.
        if (extractors.length == 1) {
            extractor = extractors[0];
        }
        else {
            for(Extractor candidate : extractors) {
                try {
                    boolean sniffed = candidate.sniff(extractorInput);
                    if(!sniffed) {
                        continue;
                    }
                    extractor = candidate;
                    break;
                }
                catch(EOFException e) {
                    // An extractor that hits the end of the input while sniffing is skipped.
                }
                finally {
                    // Sniffing may only peek, so a rejected candidate must leave the read position
                    // where it started. Any IOException other than EOFException still propagates,
                    // after this check and the reset have run.
                    Assertions.checkState(extractor != null
                        || extractorInput.getPosition() == position);
                    // Let the next extractor peek at the input from scratch.
                    extractorInput.resetPeekPosition();
                }
            }
            // Handle conditions on selecting an extractor.
            if (extractor == null) {
                // Builds a comma list such as "A, B" from the candidates' simple class names; with
                // zero candidates the list is empty.
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < extractors.length; i++) {
                    names.append(extractors[i].getClass().getSimpleName());
                    if (i < extractors.length - 1) {
                        names.append(", ");
                    }
                }
                throw new UnrecognizedInputFormatException(
                    "None of the available extractors (" + names +
                        ") could read the stream.", Objects.requireNonNull(uri));
            }
        }

        // Initialize the selected extractor.
        extractor.init(output);
    }
}
