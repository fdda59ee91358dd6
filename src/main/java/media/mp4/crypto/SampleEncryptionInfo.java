/*
 * Extends an mp4parser Track with a subsample-encryption flag and per-sample CENC auxiliary data
 * entries.
 */
package media.mp4.crypto;

import java.util.List;

import org.mp4parser.muxer.Track;

import org.mp4parser.boxes.iso23001.part7.CencSampleAuxiliaryDataFormat;

public interface SampleEncryptionInfo extends Track {
    boolean usesSubSampleEncryption();

    List<CencSampleAuxiliaryDataFormat> getSampleInfos();
}
