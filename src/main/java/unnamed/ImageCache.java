/*
 * Caches images by slot id: addPath registers a path and returns its slot, getImage loads that
 * slot's image on first use and counts each request, and releaseImage undoes one request. At a
 * count of zero releaseImage drops the Image but keeps the path, so a later getImage loads it
 * again. The three arrays are parallel and grow together.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// 按路径缓存图片，引用计数归零时释放
public final class ImageCache {
    private static String[] paths =     new String[10];
    private static Image[] images =    new Image[10];
    private static byte[]  refCounts = new byte[10];

    /**
     * Takes the first empty slot, so a duplicate path gets a new id. When every slot is full, all
     * three arrays grow by 10 and the call retries: with 10 filled slots the arrays grow to 20 and
     * the call returns 10.
     */
    public static short addPath(final String path) {
        for (short i = 0; i < ImageCache.paths.length; ++i) {
            if (ImageCache.paths[i] == null) {
                ImageCache.paths[i] = path;
                return i;
            }
        }
        final String[] grownPaths = new String[ImageCache.paths.length + 10];
        for (int j = 0; j < ImageCache.paths.length; ++j) {
            grownPaths[j] = ImageCache.paths[j];
        }
        ImageCache.paths = grownPaths;
        final Image[] grownImages = new Image[grownPaths.length];
        for (int k = 0; k < ImageCache.images.length; ++k) {
            grownImages[k] = ImageCache.images[k];
        }
        ImageCache.images = grownImages;
        final byte[] grownRefCounts = new byte[ImageCache.paths.length];
        for (int l = 0; l < ImageCache.refCounts.length; ++l) {
            grownRefCounts[l] = ImageCache.refCounts[l];
        }
        ImageCache.refCounts = grownRefCounts;
        return addPath(path);
    }

    // 先获取Image图像,等于null,再创建该图像
    // 以及引用加1,用于回收
    public static Image getImage(final int id) {
        Image image;
        if ((image = ImageCache.images[id]) == null) {
            try {
                // Read through this class, so that a load on any thread finds the resource.
                image = Image.createImage(ImageCache.class.getResourceAsStream(ImageCache.paths[id]));
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            // If the load failed, null is stored and returned but still counted, so the next call
            // tries the load again.
            ImageCache.images[id] = image;
        }
        ++ImageCache.refCounts[id];
        return image;
    }

    public static void releaseImage(final int id) {
        --ImageCache.refCounts[id];
        if (ImageCache.refCounts[id] == 0) {
            ImageCache.images[id] = null;
        }
    }
}
