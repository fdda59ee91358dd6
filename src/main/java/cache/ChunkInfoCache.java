package cache;

import model.ChunkInfo;

public class ChunkInfoCache extends DownloadCache<ChunkInfo> {
    @Override
    public long idOf(ChunkInfo item) {
        return item.id;
    }

    public boolean hasChunks(long id) {
        return containsId(id);
    }
}
