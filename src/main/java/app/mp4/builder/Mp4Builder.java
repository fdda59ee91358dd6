package app.mp4.builder;

import org.mp4parser.muxer.builder.DefaultMp4Builder;

/**
 * The builder PatchBuilder writes the joined MP4 with: mp4parser's DefaultMp4Builder.
 */
public class Mp4Builder extends DefaultMp4Builder {
}
