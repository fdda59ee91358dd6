package download;

/**
 * The owner of download workers; DownloadTask2.CancelFlag is the one implementation and gives the
 * workers the shared cancel flag and their task.
 */
public interface WorkerListener {
}
