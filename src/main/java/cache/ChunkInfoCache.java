package cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.ChunkInfo;

public class ChunkInfoCache extends DownloadCache<ChunkInfo> {
    /**
     * Parts a worker took out while their progress update waits in the writer's queue (the update
     * puts them back). They still belong to their download, so a resume that starts meanwhile
     * finds them.
     */
    public List<ChunkInfo> queued = new ArrayList<ChunkInfo>();

    @Override
    public long idOf(ChunkInfo item) {
        return item.id;
    }

    @Override
    public void add(ChunkInfo item) {
        queued.remove(item);
        super.add(item);
    }

    @Override
    public void remove(ChunkInfo item) {
        if (items.remove(item)) {
            queued.add(item);
        }
    }

    @Override
    public boolean containsId(long id) {
        return !getById(id).isEmpty();
    }

    @Override
    public List<ChunkInfo> getById(long id) {
        List<ChunkInfo> result = super.getById(id);
        for (ChunkInfo item : queued) {
            if (item.id == id) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void removeById(long id) {
        super.removeById(id);
        Iterator<ChunkInfo> iterator = queued.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove();
            }
        }
    }
}
