// Part of the RenderScript stand-in (see RenderScript): a 2D block of U8_4 pixels held in memory,
// as ARGB color ints, row by row.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation extends BaseObj {
    public static final int USAGE_SCRIPT = 0x0001;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    private final Type type;
    private final int[] pixels;

    private Allocation(RenderScript renderScript, Type type) {
        super(renderScript);
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createTyped(RenderScript renderScript, Type type) {
        return new Allocation(renderScript, type);
    }

    public static Allocation createFromBitmap(RenderScript renderScript, Bitmap bitmap,
                                              MipmapControl mipmaps, int usage) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The element here is always U8_4, whatever the bitmap's config, and the mipmap and usage
        // arguments are ignored. The library derives the element from the bitmap's config.
        Allocation allocation = new Allocation(renderScript,
                new Type(renderScript, Element.U8_4(renderScript), width, height));
        bitmap.getPixels(allocation.pixels, 0, width, 0, 0, width, height);
        return allocation;
    }

    public static Allocation createFromBitmap(RenderScript renderScript, Bitmap bitmap) {
        return createFromBitmap(renderScript, bitmap, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
    }

    public Type getType() {
        return type;
    }

    /** Copies the pixels into a bitmap of the same size, mutable or not, as the runtime does. */
    public void copyTo(Bitmap bitmap) {
        if (bitmap.getWidth() != type.getX() || bitmap.getHeight() != type.getY()) {
            throw new IllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
        }
        Bitmap source = Bitmap.createBitmap(pixels, type.getX(), type.getY(), Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer.allocate(source.getByteCount());
        source.copyPixelsToBuffer(buffer);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
    }

    public void copyTo(int[] destination) {
        System.arraycopy(pixels, 0, destination, 0, pixels.length);
    }

    public void copyFrom(int[] source) {
        System.arraycopy(source, 0, pixels, 0, pixels.length);
    }
}
