package app.mime;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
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
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.upstream.DataReader;

import java.util.HashMap;
import java.util.concurrent.Callable;

import media.extractor2.DefaultExtractorsFactory;

/**
 * Tells the container type of a stream from its first bytes, by letting each extractor of the
 * extractor factory sniff them; the uri, when given, puts the extractor its name suggests first.
 */
public class MimeDetector {

    public static final String UNKNOWN = "application/octet-stream";

    public static MimeDetector instance = new MimeDetector();

    public final DefaultExtractorsFactory factory = new DefaultExtractorsFactory();

    /**
     * The MIME type of the container, e.g. "video/mp2t", or "application/octet-stream" when no
     * extractor recognises the bytes. loader returns the first bytes of the stream (byte[]).
     */
    public String detect(Uri uri, Callable<?> loader) throws Exception {
        byte[] data = (byte[]) loader.call();
        if (data == null || data.length == 0) {
            return UNKNOWN;
        }
        Extractor[] extractors = factory.createExtractorsForUri(uri != null ? uri : Uri.EMPTY, new HashMap<>());
        for (Extractor extractor : extractors) {
            try {
                if (extractor.sniff(new DefaultExtractorInput(new ByteReader(data), 0, data.length))) {
                    return mimeTypeOf(extractor);
                }
            } catch (Exception e) {
                // Too few bytes or unreadable for this extractor: the next one is tried.
            } finally {
                extractor.release();
            }
        }
        return UNKNOWN;
    }

    public static String mimeTypeOf(Extractor extractor) {
        if (extractor instanceof TsExtractor) return "video/mp2t";
        if (extractor instanceof Mp4Extractor || extractor instanceof FragmentedMp4Extractor) return "video/mp4";
        if (extractor instanceof MatroskaExtractor) return "video/x-matroska";
        if (extractor instanceof FlvExtractor) return "video/x-flv";
        if (extractor instanceof PsExtractor) return "video/mp2p";
        if (extractor instanceof Mp3Extractor) return "audio/mpeg";
        if (extractor instanceof AdtsExtractor) return "audio/aac";
        if (extractor instanceof OggExtractor) return "audio/ogg";
        if (extractor instanceof WavExtractor) return "audio/wav";
        if (extractor instanceof FlacExtractor) return "audio/flac";
        if (extractor instanceof AmrExtractor) return "audio/amr";
        if (extractor instanceof Ac3Extractor) return "audio/ac3";
        if (extractor instanceof Ac4Extractor) return "audio/ac4";
        return UNKNOWN;
    }

    /**
     * Reads a byte array from its start; each sniff gets its own reader.
     */
    public static class ByteReader implements DataReader {
        public final byte[] data;
        public int position;

        public ByteReader(byte[] data) {
            this.data = data;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) {
            if (position >= data.length) {
                return C.RESULT_END_OF_INPUT;
            }
            int n = Math.min(length, data.length - position);
            System.arraycopy(data, position, buffer, offset, n);
            position += n;
            return n;
        }
    }
}
