/*
 * Builds the ordered list of extractors to try on a stream. createExtractorsForUri puts the type
 * hinted by the response headers first, then the type inferred from the URI, then every remaining
 * type in EXTRACTOR_ORDER, adding each type at most once through addExtractors. FLAC uses an
 * extension extractor found by reflection when its native library reports itself available, and
 * the built-in one otherwise.
 */
package media.extractor2;

import android.net.Uri;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.util.FileTypes;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /**
     * Resolved once at class load; null means the built-in FlacExtractor is used.
     */
    public static final Constructor<? extends Extractor> FLAC_EXTRACTOR_CONSTRUCTOR = getFlacExtractorConstructor();

    // Order in which the remaining extractor types are tried
    public static final int[] EXTRACTOR_ORDER = new int[]{5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7};

    /**
     * Maps a type number to its extractors and appends them; an unknown number adds nothing.
     */
    public final void addExtractors(int type, List<Extractor> extractors) {
        switch (type) {
            case 0:
                extractors.add(new Ac3Extractor());
                break;
            case 1:
                extractors.add(new Ac4Extractor());
                break;
            case 2:
                extractors.add(new AdtsExtractor(0));
                break;
            case 3:
                extractors.add(new AmrExtractor(0));
                break;
            case 4:
                if (FLAC_EXTRACTOR_CONSTRUCTOR != null) {
                    try {
                        // Passes the same zero argument the built-in extractor gets; any failure
                        // here is rethrown as IllegalStateException.
                        extractors.add(FLAC_EXTRACTOR_CONSTRUCTOR.newInstance(0));
                    } catch (Exception e) {
                        throw new IllegalStateException("Unexpected error creating FLAC extractor", e);
                    }
                } else {
                    extractors.add(new FlacExtractor(0));
                }
                break;
            case 5:
                extractors.add(new FlvExtractor());
                break;
            case 6:
                extractors.add(new MatroskaExtractor(0));
                break;
            case 7:
                extractors.add(new Mp3Extractor(0, -9223372036854775807L));
                break;
            case 8:
                // Type 8 adds two extractors, fragmented before plain MP4, so one type can yield
                // two entries.
                extractors.add(new FragmentedMp4Extractor(0, null, null, Collections.emptyList(), null));
                extractors.add(new Mp4Extractor(0));
                break;
            case 9:
                extractors.add(new OggExtractor());
                break;
            case 10:
                extractors.add(new PsExtractor());
                break;
            case 11:
                extractors.add(new TsExtractor(1, new TimestampAdjuster(0L), new DefaultTsPayloadReaderFactory(0), 112800));
                break;
            case 12:
                extractors.add(new WavExtractor());
                break;
            default:
        }
    }

    @Override
    public synchronized Extractor[] createExtractors() {
        return createExtractorsForUri(Uri.EMPTY, new HashMap<>());
    }

    @Override
    public synchronized Extractor[] createExtractorsForUri(Uri uri, Map responseHeaders) {
        // Capacity 14 fits the largest list: thirteen types, with type 8 contributing two.
        List<Extractor> extractors = new ArrayList<>(14);

        int responseHeadersPreferredType = app.util.ResourceUtils.getMapHint(responseHeaders);
        // A hint of -1 means none; any other value puts that type first.
        if (responseHeadersPreferredType != -1) {
            addExtractors(responseHeadersPreferredType, extractors);
        }

        int uriPreferredType = FileTypes.inferFileTypeFromUri(uri);
        // Skipped when equal to the header hint, so the type is not added twice. Example: header
        // hint -1 and URI type 7 put Mp3Extractor first, followed by the order list without 7.
        if (uriPreferredType != -1 && uriPreferredType != responseHeadersPreferredType) {
            addExtractors(uriPreferredType, extractors);
        }

        // Adds each remaining type in order, skipping both hints; with no hints this yields all
        // fourteen extractors.
        for (int type : EXTRACTOR_ORDER) {
            if (type != responseHeadersPreferredType && type != uriPreferredType) {
                addExtractors(type, extractors);
            }
        }

        return extractors.toArray(new Extractor[extractors.size()]);
    }

    /**
     * Returns the extension's int constructor only when the library class exists and isAvailable
     * returns TRUE; otherwise returns null.
     */
    private static Constructor<? extends Extractor> getFlacExtractorConstructor() {
        try {
            // Boolean.TRUE.equals treats a null result as unavailable.
            boolean isFlacNativeLibraryAvailable = Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable").invoke(null));

            if (isFlacNativeLibraryAvailable) {
                Class<?> clazz = Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor");
                return clazz.asSubclass(Extractor.class).getConstructor(Integer.TYPE);
            }
        } catch (ClassNotFoundException e) {

            // The extension is absent from the classpath, so fall back without error.
            return null;
        } catch (Exception e) {
            // Any other reflective failure is fatal and surfaces during class initialisation.
            throw new RuntimeException("Error instantiating FLAC extension", e);
        }

        return null;
    }
}
