package ads;

public class DownloadInterfaceType {
}
