/*
 * Shared instance that serves three roles: an extractor factory that returns one NoopExtractor, a
 * ranking rule for MediaCodecInfo entries, and a filter on MIME type strings. The constructor
 * argument is ignored.
 */
package app.media3;

import android.net.Uri;

import app.sort.VersionInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import app.common.Filter2;

import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactory;
import media.extractor2.ExtractorsFactoryDefaults;

import java.util.Map;

import app.mime.MimeTypes;

import ranking.RankingRules;

public final class CodecPriority implements
        ExtractorsFactory,
        RankingRules.RankingRule,
        Filter2 {

    public static final CodecPriority INSTANCE = new CodecPriority(1);

    public CodecPriority(int i) {}

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[]{new NoopExtractor(0)};
    }

    @Override
    public Extractor[] createExtractorsForUri(Uri uri, Map map) {
        return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
    }

    @Override
    public int rank(Object input) {
        MediaCodecInfo whitelistHolder = (MediaCodecInfo) input;
        // Names starting with OMX.google or c2.android rank 1, the highest result here.
        if (whitelistHolder.name.startsWith("OMX.google") || whitelistHolder.name.startsWith("c2.android")) {
            return 1;
        }
        // Below API 26 this one decoder name ranks -1; every other name ranks 0.
        if (VersionInfo.sdkInt < 26 && whitelistHolder.name.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean matches(Object input) {
        String mimeType = (String) input;
        // A null MIME type passes; otherwise MimeTypes.isKnown decides.
        return mimeType == null || MimeTypes.isKnown(mimeType);
    }
}
