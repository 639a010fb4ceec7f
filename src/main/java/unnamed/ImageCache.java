package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// 按路径缓存图片，引用计数归零时释放
public final class ImageCache {
    private static String[] paths =     new String[10];
    private static Image[] images =    new Image[10];
    private static byte[]  refCounts = new byte[10];

    /**
     * Fills the first free slot. When all slots are full, the three arrays grow by 10 with old
     * entries kept, so existing ids stay valid; the retry then returns the old length, e.g. 10.
     * The same path added twice gets two slots.
     */
    public static short addPath(final String str) {
        for (short i = 0; i < ImageCache.paths.length; ++i) {
            if (ImageCache.paths[i] == null) {
                ImageCache.paths[i] = str;
                return i;
            }
        }
        final int n = 10;
        final String[] path = new String[ImageCache.paths.length + 10];
        for (int j = 0; j < ImageCache.paths.length; ++j) {
            path[j] = ImageCache.paths[j];
        }
        ImageCache.paths = null;
        ImageCache.paths = path;
        final Image[] image = new Image[path.length];
        for (int k = 0; k < ImageCache.images.length; ++k) {
            image[k] = ImageCache.images[k];
        }
        ImageCache.images = null;
        ImageCache.images = image;
        final byte[] refCount = new byte[ImageCache.paths.length];
        for (int l = 0; l < ImageCache.refCounts.length; ++l) {
            refCount[l] = ImageCache.refCounts[l];
        }
        ImageCache.refCounts = null;
        ImageCache.refCounts = refCount;
        return addPath(str);
    }

    // 先获取Image图像,等于null,再创建该图像
    // 以及引用加1,用于回收
    public static Image getImage(final int n) {
        // Loads lazily and counts every call. A failed load stores and returns null but is still
        // counted.
        Image image;
        if ((image = ImageCache.images[n]) == null) {
            try {
                // Read through this class, so that a load on any thread finds the resource.
                image = Image.createImage(ImageCache.class.getResourceAsStream(ImageCache.paths[n]));
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            ImageCache.images[n] = image;
        }
        final byte[] refCounts = ImageCache.refCounts;
        final int n2 = n;
        ++refCounts[n2];
        return image;
    }

    public static void releaseImage(final int n) {
        final byte[] refCounts = ImageCache.refCounts;
        final int n2 = n;
        --refCounts[n2];
        // The image is dropped only at exactly zero, and its path stays, so a later get reloads
        // it.
        if (ImageCache.refCounts[n] == 0) {
            ImageCache.images[n] = null;
        }
    }
}
