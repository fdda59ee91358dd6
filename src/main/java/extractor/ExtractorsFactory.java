/*
 * Supplies extractor arrays for media loading: type 0 gives a single BasicExtractor(0), and any
 * other type gives a single FormatExtractor. INSTANCE uses type 1. URI-based creation is delegated
 * to ExtractorsFactoryDefaults with this factory passed in.
 */
package extractor;

import android.net.Uri;

import app.hls.MediaTrack;

import app.common.Filter2;

import formats.FormatExtractor;

import com.google.android.exoplayer2.extractor.Extractor;
import media.extractor2.ExtractorsFactoryDefaults;

import java.util.Map;

/** Creates arrays of new extractor instances.  */
public final class ExtractorsFactory implements media.extractor2.ExtractorsFactory, Filter2 {

  public static final ExtractorsFactory INSTANCE = new ExtractorsFactory(1);

  public final int type;

  public ExtractorsFactory(final int type) { this.type = type; }

  @Override
  public Extractor[] createExtractorsForUri(Uri uri, Map map) {
    return ExtractorsFactoryDefaults.createExtractorsForUri(this, uri, map);
  }

  @Override
  public Extractor[] createExtractors(){
    switch (type){
      case 0: return new Extractor[]{new BasicExtractor(0)};
      default:
      return new Extractor[]{new FormatExtractor()};
    }
  }

  @Override
  public boolean matches(final Object obj) { return ((MediaTrack)obj).isAlternate(); };
}
