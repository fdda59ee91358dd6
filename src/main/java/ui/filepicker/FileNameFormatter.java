package ui.filepicker;

/**
 * Turns the names the file picker shows into display text.
 */
public interface FileNameFormatter {
    String formatRootName(String displayName);

    String formatFolderName(String displayName);

    String formatEntryName(String fileName, String displayName);
}
