package exporter;

import java.io.File;

/**
 * Base of the playlist exporters: names the files a playlist points at relative to the folder
 * of the playlist itself, so the folder can be moved as a whole.
 */
public abstract class BaseExporter {

    /**
     * The path of target relative to the folder of outputPath, with '/' separators; a target
     * outside that folder keeps its absolute path.
     */
    public String resolveUri(String target, String outputPath) {
        String base = new File(outputPath).getAbsoluteFile().getParent();
        String path = new File(target).getAbsolutePath();
        if (base != null && path.startsWith(base + File.separator)) {
            path = path.substring(base.length() + 1);
        }
        return path.replace(File.separatorChar, '/');
    }
}
