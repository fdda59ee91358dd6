package media;

public class FileEntry {
}
