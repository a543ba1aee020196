package pool;

import androidx.collection.LruCache;

/** A cache that keeps at most maxSize entries, dropping the least recently used. */
public class BoundedPool extends LruCache<Object, Object> {
    public BoundedPool(int maxSize) {
        super(maxSize);
    }
}
