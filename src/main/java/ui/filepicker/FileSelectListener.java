/*
 * Callback that FilePicker requires and hands to its view model; it takes a File.
 */
package ui.filepicker;

import java.io.File;

public interface FileSelectListener {
    void onFileSelected(File file);
}
