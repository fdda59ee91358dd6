package filedialog;

import androidx.lifecycle.ViewModel;

import java.io.FilenameFilter;

import ui.filepicker.FileNameFormatter;
import ui.filepicker.FileSelectListener;

/**
 * The settings of the open file picker, kept by the activity across configuration changes.
 */
public class FilePickerViewModel extends ViewModel {
    public String title;
    public String rootDirectory;
    public String extensionFilter;
    public FilenameFilter nameFilter;
    public FileNameFormatter nameFormatter;
    public FileSelectListener listener;
    public boolean showFiles;
    public boolean showHidden;
    public boolean folderMode;
    /**
     * Save mode asks for the name of a new file in the chosen folder; fileName fills the field.
     */
    public boolean saveMode;
    public String fileName;
    /**
     * The folder being shown, or null to start at rootDirectory.
     */
    public String currentDirectory;
}
