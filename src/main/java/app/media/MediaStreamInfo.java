/*
 * Serializable description of one media track, with value equality over the nine fields set by the
 * constructor. Those fields are its kind, MIME type, codec, language, index, bit rate, picture
 * size and sample rate. The constructor normalizes the language, and helper predicates classify
 * the track kind and test for the -1 marker on bit rate and sample rate.
 */
package app.media;

import java.io.Serializable;
import java.util.Arrays;

import app.util2.MediaHelpers;

public class MediaStreamInfo implements Serializable {
    public int trackType;
    public String mimeType;
    public String codecName;
    public String language;
    public int index;
    public int bitRate;
    public int width;
    public int height;
    public int sampleRate;
    /** Frames per second of a video stream, -1 when unknown; not part of equality. */
    public int frameRate = -1;

    public MediaStreamInfo(int trackType, String mimeType, String codecName, String language, int index, int bitRate, int width, int height, int sampleRate) {
        this.trackType = trackType;
        this.mimeType = mimeType;
        this.codecName = codecName;
        // Lowercasing first means "UND" is also recognized. So "EN" is stored as "en", while "UND"
        // or null is stored as null.
        if(language != null) {
            language = language.toLowerCase();
        }

        // "und" marks an undetermined language
        this.language = language != null && !language.equals("und")?language:null;
        this.index = index;
        this.bitRate = bitRate;
        this.width = width;
        this.height = height;
        this.sampleRate = sampleRate;
    }

    public boolean hasSampleRate() {
        // Any value other than -1 counts as present, including 0.
        return this.sampleRate != -1;
    }

    public boolean hasBitRate() {
        return this.bitRate != -1;
    }

    public boolean isVideo() {
        // Track type 1 is video and 2 is audio; isMedia is true for either and false for any other
        // type.
        return this.trackType == 1;
    }

    public boolean isMedia() {
        boolean var1;
        if(this.isAudio()) {
            var1 = true;
        } else {
            var1 = this.isVideo();
        }

        return var1;
    }

    public boolean isAudio() {
        return this.trackType == 2;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if(this == o) {
            result = true;
            return result;
        } else if(o != null && MediaStreamInfo.class == o.getClass()) {
            MediaStreamInfo st = (MediaStreamInfo)o;
            // Boxing the primitives lets every field go through the one null-safe comparison
            // helper.
            return MediaHelpers.equalsNullSafe(Integer.valueOf(this.trackType), Integer.valueOf(st.trackType)) && MediaHelpers.equalsNullSafe(this.mimeType, st.mimeType) && MediaHelpers.equalsNullSafe(this.codecName, st.codecName) && MediaHelpers.equalsNullSafe(this.language, st.language) && MediaHelpers.equalsNullSafe(Integer.valueOf(this.index), Integer.valueOf(st.index)) && MediaHelpers.equalsNullSafe(Integer.valueOf(this.bitRate), Integer.valueOf(st.bitRate)) && MediaHelpers.equalsNullSafe(Integer.valueOf(this.width), Integer.valueOf(st.width)) && MediaHelpers.equalsNullSafe(Integer.valueOf(this.height), Integer.valueOf(st.height)) && MediaHelpers.equalsNullSafe(Integer.valueOf(this.sampleRate), Integer.valueOf(st.sampleRate));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal infos always hash alike.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.trackType), this.mimeType, this.codecName, this.language, Integer.valueOf(this.index), Integer.valueOf(this.bitRate), Integer.valueOf(this.width), Integer.valueOf(this.height), Integer.valueOf(this.sampleRate)});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{ ");
        b.append(this.trackType).append(", ");
        b.append(this.mimeType).append(", ");
        b.append(this.codecName).append(", ");
        b.append(this.language).append(", ");
        b.append(this.index).append(", ");
        b.append(this.bitRate).append(", ");
        b.append(this.width).append(", ");
        // The string leaves out height and frameRate, so two infos differing only in those print
        // alike.
        b.append(this.sampleRate);
        b.append(" }");
        return b.toString();
    }
}
