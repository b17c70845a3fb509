/*
 * Bitmap pool strategy keyed by byte size and config. groupedBitmaps stores bitmaps under pooled
 * keys, and sizeCounts keeps, per config, a sorted count of how many pooled bitmaps have each
 * size. A lookup uses these counts to find the smallest pooled size, within eight times the
 * request, among compatible configs. put increments a count, while get and removeLast decrement
 * one, so the counts must stay in step with groupedBitmaps. Key objects are recycled through
 * KeyPool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class LruBitmapPool implements BitmapPoolStrategy {
    public static final Bitmap.Config[] allowedConfigs;
    public static final Bitmap.Config[] allowedConfigsForF16;
    public static final Bitmap.Config[] rgb565Configs;
    public static final Bitmap.Config[] argb4444Configs;
    public static final Bitmap.Config[] alpha8Configs;

    static {
        // The null entry lets bitmaps whose config is null serve ARGB_8888 requests; on Android O
        // and later RGBA_F16 is appended as a third choice.
        Bitmap.Config[] configs = new Bitmap.Config[] {
            Bitmap.Config.ARGB_8888,
            null
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configs = Arrays.copyOf(configs, configs.length + 1);
            configs[configs.length - 1] = Bitmap.Config.RGBA_F16;
        }
        // ARGB_8888 and RGBA_F16 requests share the same array and search order.
        allowedConfigs = configs;
        allowedConfigsForF16 = configs;

        rgb565Configs = new Bitmap.Config[] {
            Bitmap.Config.RGB_565
        };

        argb4444Configs = new Bitmap.Config[] {
            Bitmap.Config.ARGB_4444
        };

        alpha8Configs = new Bitmap.Config[] {
            Bitmap.Config.ALPHA_8
        };
    }

    /**
     * Key text is built from the byte size and the config, with fixed text around them.
     */
    public static String createKeyString(int size, Bitmap.Config config) {
        return StringCodec.decode("")
            .intern() +
            size +
            StringCodec.decode("")
            .intern() +
            config +
            StringCodec.decode("")
            .intern();
    }

    /**
     * RGBA_F16 is checked before the switch, which has no case for it.
     */
    public static Bitmap.Config[] getAllowedConfigs(Bitmap.Config config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(config)) {
            return allowedConfigsForF16;
        }

        switch (config) {
            case ARGB_8888:
                return allowedConfigs;
            case RGB_565:
                return rgb565Configs;
            case ARGB_4444:
                return argb4444Configs;
            case ALPHA_8:
                return alpha8Configs;
        }

        // Any other config can only be served by the same config.
        return new Bitmap.Config[] {
            config
        };
    }

    /**
     * Supplies reusable Key instances for lookups and insertions.
     */
    public final KeyPool keyPool;
    public final GroupedMap<Key, Bitmap> groupedBitmaps;
    /**
     * Maps each config to a sorted count of pooled sizes; ceilingKey on it drives the best-fit
     * search.
     */
    public final Map<Bitmap.Config, NavigableMap<Integer, Integer>> sizeCounts;

    public LruBitmapPool() {
        keyPool = new KeyPool();
        groupedBitmaps = new GroupedMap<>();
        sizeCounts = new HashMap<>();
    }

    @Override
    public void put(Bitmap bitmap) {
        // The key uses the bitmap's actual byte size, not the size that was requested when it was
        // created.
        int size = Utils.byteSizeOf(bitmap);
        Key key = keyPool.takeKey(size, bitmap.getConfig());

        groupedBitmaps.put(key, bitmap);

        NavigableMap<Integer, Integer> sizeMap = getSizeMap(bitmap.getConfig());
        // Example: a second pooled 4000-byte ARGB_8888 bitmap raises that entry from 1 to 2.
        Integer current = sizeMap.get(key.size);
        sizeMap.put(
            key.size,
            current == null ? 1 : current + 1
        );
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // Example: a 10 by 10 ARGB_8888 request at 4 bytes per pixel is 400 bytes.
        int size = Utils.byteSizeOf(width, height, config);
        Key bestKey = findBestKey(size, config);

        // Null when nothing is pooled under the chosen key.
        Bitmap result = groupedBitmaps.get(bestKey);

        if (result != null) {
            // Decrements the count for the pooled size, which can be larger than the requested
            // size.
            decrementSizeCount(bestKey.size, result);
            // Reuses a possibly larger allocation for the requested dimensions and config.
            result.reconfigure(width, height, config);
        }

        return result;
    }

    @Override
    public int getSize(Bitmap bitmap) {
        return Utils.byteSizeOf(bitmap);
    }

    @Override
    public Bitmap removeLast() {
        Bitmap removed = groupedBitmaps.removeLast();

        if (removed != null) {
            // Recomputed from the bitmap itself because groupedBitmaps returns no key.
            int removedSize = Utils.byteSizeOf(removed);

            decrementSizeCount(removedSize, removed);
        }

        return removed;
    }

    @Override
    public String getKey(int width, int height, Bitmap.Config config) {
        int size = Utils.byteSizeOf(width, height, config);

        return createKeyString(size, config);
    }

    @Override
    public String getKeyForBitmap(Bitmap bitmap) {
        return createKeyString(Utils.byteSizeOf(bitmap), bitmap.getConfig());
    }

    /**
     * Keeps sizeCounts consistent with groupedBitmaps. A missing count means the two have
     * diverged, so it fails with a message that includes the size, the key and the pool state.
     */
    public final void decrementSizeCount(Integer size, Bitmap bitmap) {
        NavigableMap<Integer, Integer> sizeMap = getSizeMap(bitmap.getConfig());
        Integer current = sizeMap.get(size);

        if (current == null) {
            throw new NullPointerException(
                StringCodec.decode("")
                .intern() +
                size +
                StringCodec.decode("")
                .intern() +
                getKeyForBitmap(bitmap) +
                StringCodec.decode("")
                .intern() +
                this
            );
        }

        // A size whose count reaches zero is removed, so ceilingKey never finds a size with no
        // bitmaps pooled.
        if (current == 1) {
            sizeMap.remove(size);
        } else {
            sizeMap.put(size, current - 1);
        }
    }

    /**
     * Tries each allowed config in order. The first one with a pooled size of at least the
     * request, and no more than eight times it, wins. If none qualifies, the exact requested key
     * is returned. Example: a 1000-byte ARGB_8888 request with pooled sizes {1500, 9000} picks
     * 1500; with only 9000 pooled, 9000 exceeds 8000, so the null config is tried next.
     */
    public final Key findBestKey(int size, Bitmap.Config config) {
        // Starts with the key for the exact request, which is returned if no config qualifies.
        Key result = keyPool.takeKey(size, config);
        Bitmap.Config[] allowedConfigs = getAllowedConfigs(config);

        for (Bitmap.Config allowedConfig : allowedConfigs) {
            Integer possibleSize = getSizeMap(allowedConfig).ceilingKey(size);

            // Accept a pooled size of at most eight times the requested one.
            if (possibleSize == null || possibleSize > size * 8) {
                continue;
            }

            // The provisional key goes back to the pool and a new one is taken only when the size
            // or config differs from the request.
            if (!possibleSize.equals(size) || (allowedConfig == null ? config != null : !allowedConfig.equals(config))) {
                keyPool.offer(result);
                result = keyPool.takeKey(possibleSize, allowedConfig);
            }

            // Stops at the first config that has a usable size.
            break;
        }

        return result;
    }

    /**
     * Creates the per-config TreeMap on first use; HashMap accepts a null config as a key of its
     * own.
     */
    public final NavigableMap<Integer, Integer> getSizeMap(Bitmap.Config config) {
        NavigableMap<Integer, Integer> sizes = sizeCounts.get(config);

        if (sizes == null) {
            sizes = new TreeMap<>();
            sizeCounts.put(config, sizes);
        }

        return sizes;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(
            StringCodec.decode("")
            .intern());
        builder.append(groupedBitmaps);
        builder.append(
            StringCodec.decode("")
            .intern());

        for (Map.Entry<Bitmap.Config, NavigableMap<Integer, Integer>> entry : sizeCounts.entrySet()) {
            builder.append(entry.getKey()).append('[').append(entry.getValue()).append(
                StringCodec.decode("")
                .intern());
        }

        // Drops the last two characters, which the loop appended after the final entry.
        if (!sizeCounts.isEmpty()) {
            builder.replace(builder.length() - 2, builder.length(), "");
        }

        builder.append(
            StringCodec.decode("")
            .intern()
        );
        return builder.toString();
    }

    /**
     * takeKey fills a key obtained from the base pool's get; create builds keys tied to this pool
     * so that they can offer themselves back.
     */
    public static class KeyPool extends AbstractKeyPool<Key> {
        @Override
        public Key create() {
            return new Key(this);
        }

        public Key takeKey(int size, Bitmap.Config config) {
            Key result = get();

            result.set(size, config);

            return result;
        }
    }

    /**
     * Mutable pooled key whose equality and hash depend only on size and config, so two keys
     * filled with the same values match each other.
     */
    public static final class Key implements PooledObject {

        public final KeyPool pool;
        public int size;
        public Bitmap.Config config;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        @Override
        public void offer() {
            pool.offer(this);
        }

        public void set(int size, Bitmap.Config config) {
            this.size = size;
            this.config = config;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;

                return size == other.size && Utils.nullSafeEquals(config, other.config);
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Example: size 100 with a null config hashes to 3100.
            int result = size;

            result = 31 * result + (config == null ? 0 : config.hashCode());

            return result;
        }

        @Override
        public String toString() {
            return createKeyString(size, config);
        }
    }
}
