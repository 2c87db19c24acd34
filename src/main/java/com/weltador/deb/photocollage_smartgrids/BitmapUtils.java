/*
 * Decodes images from resources and content URIs at a reduced sample size, scales, rotates and
 * resizes bitmaps, turns drawables into bitmaps, and runs RenderScript filters chosen by a string
 * id. Decoding works in two steps. A bounds-only pass fills the options' outWidth and outHeight, a
 * sample-size helper turns those into a divisor, and a second pass decodes the pixels. applyFilter
 * dispatches to one wrapper per filter. Most wrappers create their own RenderScript context, run
 * one kernel, copy the result back into the caller's bitmap and destroy what they created. The
 * only shared state is the static debugLogging flag, which resizeBitmap reads.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.Type;
import android.util.Log;

import com.weltador.deb.photocollage_smartgrids.scripts.EmbossScript;
import com.weltador.deb.photocollage_smartgrids.scripts.HistogramScript;

import java.io.IOException;
import java.io.InputStream;

/**
 * Various bitmap functions wrapped in a utility class
 */
public class BitmapUtils {

    /**
     * When true, resizeBitmap writes its intermediate sizes and aspect ratios to the log. As a
     * static field it switches logging for every caller at once. computeInSampleSize logs whatever
     * this flag holds.
     */
    public static boolean debugLogging = false;
    /**
     * Every member is static, so an instance carries no state and this constructor does nothing.
     */
    public BitmapUtils() {
    }

    /**
     * Applies a simple threshold effect to the given input bitmap
     *
     * @param bitmap  input bitmap
     * @param context a context
     * @return the bitmap with the threshold effect applied
     */
    public static Bitmap applyThreshold(Bitmap bitmap, Context context) {
        // Each call builds and later destroys a fresh RenderScript context, so filtering many
        // bitmaps pays the setup cost every time.
        RenderScript rs = RenderScript.create(context);
        // input wraps the caller's bitmap and receives the kernel output. tmpIn is a second
        // allocation of the same bitmap, created with script-only usage and no mipmaps. tmpIn is
        // never written, so the kernel reads unaltered source pixels while it writes into input.
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        // The type is fetched only so that it can be destroyed with the other RenderScript objects
        // at the end.
        Type t = input.getType();

        ThresholdScript thresholdScript = new ThresholdScript(rs);
        // The threshold handed to the script is fixed at 2.0, and callers cannot change it.
        thresholdScript.setThreshold(2.0F);

        thresholdScript.setInputAllocation(tmpIn);
        thresholdScript.setOutputAllocation(input);
        // setScript receives the filter object itself before runKernel. Every wrapper below makes
        // the same pair of calls in this order, except pixellate, which calls runKernel directly.
        thresholdScript.setScript(thresholdScript);
        thresholdScript.runKernel();

        // Copying the output back overwrites the caller's bitmap. The returned object is the
        // argument itself, now holding the filtered pixels.
        input.copyTo(bitmap);

        // All RenderScript objects are released before returning. The context goes last, after the
        // allocations, script and type that belong to it.
        input.destroy();
        tmpIn.destroy();
        thresholdScript.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Compute the samplesize value versus user selected human
     * friendly value
     *
     * @param srcWidth  Source Width (Width of original bitmap)
     * @param srcHeight Source Height (Height of original bitmap)
     * @param dstWidth  Destination Width (Width of resized bitmap)
     * @param dstHeight Destination Height (Height of resized bitmap)
     * @return int samplesize value
     */
    private static int computeInSampleSize(int srcWidth, int srcHeight,
                                           int dstWidth, int dstHeight) {

        // Stays 1 when the source already fits inside the destination in both dimensions, so the
        // decode is then done at full size.
        int inSampleSize = 1;
        // Each ratio is rounded to the nearest integer rather than floored, and the larger one
        // wins. For a 4000x3000 source and a 1000x1000 destination, heightRatio is round(3.0)=3
        // and widthRatio is round(4.0)=4, giving 4, so the decode comes out near 1000x750. Because
        // of the rounding, a 1500-wide source aimed at 1000 gives round(1.5)=2 and decodes to 750,
        // narrower than requested.
        if (srcHeight > dstHeight || srcWidth > dstWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) srcHeight
                    / (float) dstHeight);
            // If the destination width is 0 while this branch runs, the float division gives
            // infinity, and Math.round turns that into Integer.MAX_VALUE.
            final int widthRatio = Math.round((float) srcWidth
                    / (float) dstWidth);
            // Choose the larger ratio as inSampleSize value
            inSampleSize = heightRatio <= widthRatio ? widthRatio
                    : heightRatio;
        }
        // This message is written on every call, independent of debugLogging.
        Log.i("Utility", "In sample size " + inSampleSize + "Height ,width [" + srcHeight + "," + srcWidth + "] - req [" + dstHeight + "]");
        return inSampleSize;
    }

    /**
     * Reads outWidth and outHeight from options, so a bounds-only decode must already have filled
     * them, as decodeSampledResource does. Unlike computeInSampleSize, the result is always a
     * power of two. It doubles only while both halved dimensions stay at or above the request, so
     * it errs toward a larger decoded image.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of half the height and width to the requested height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                // For a 4000x3000 image and a 1000x1000 request, the halves are 2000x1500. At
                // inSampleSize 1 both 1500 and 2000 reach 1000, so it doubles to 2. At 2,
                // 1500/2=750 fails, so 2 is returned and the image decodes near 2000x1500.
                // computeInSampleSize would give 4 for the same input.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Function decides resample ratio of the bitmap
     * <p/>
     * Useful for decodeResource to avoid out of memory bound exceptions
     *
     * @param context   a context
     * @param resId     resource id for decode resource
     * @param reqWidth  required width for resource
     * @param reqHeight required height for resource
     * @return bitmap for the resource
     */
    public static Bitmap decodeSampledResource(Context context,
                                               int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode allocates no pixels and only fills
        // outWidth and outHeight in options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The same options object is reused, so inJustDecodeBounds must be reset to false first,
        // or this call would also return no bitmap. The result is null if the resource cannot be
        // decoded.
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Apples a filter to the given bitmap. The filter selected
     * is determined by the filterId supplied
     *
     * @param context  a context
     * @param bitmap   an input bitmap
     * @param filterId the filterId
     * @return the bitmap with the filter applied, or the input bitmap for an unknown filterId
     */
    public static Bitmap applyFilter(Context context, Bitmap bitmap,
                                     String filterId) {
        // Starts as the input, so an unknown id and the explicit "XXXNone" both return the
        // caller's bitmap untouched.
        Bitmap filteredBitmap = bitmap;

        // A null bitmap returns before dispatch. filterId itself must not be null, because a
        // switch on a null String throws NullPointerException.
        if (bitmap == null) {
            return null;
        }

        // Ids are matched exactly, including case. Most branches return the same bitmap object
        // they were given, with its pixels overwritten. RS_Histogram and RS_Embossed instead
        // return a new bitmap and leave the input as it was, so callers should always use the
        // return value.
        switch (filterId) {
            case "RS_Histogram":
                filteredBitmap = equalizeHistogram(bitmap, context);
                break;
            case "RS_blur":
                // The blur radius is fixed at 20, inside the 0 to 25 range noted in blur.
                filteredBitmap = blur(bitmap, 20.0F, context);
                break;
            case "RS_Embossed":
                filteredBitmap = emboss(bitmap, context);
                break;
            case "RS_Gamma":
                filteredBitmap = applyGamma(bitmap, context);
                break;
            case "RS_OilPaint":
                filteredBitmap = oilPaint(bitmap, context);
                break;
            case "RS_Greyscale":
                filteredBitmap = greyscale(bitmap, context);
                break;
            case "RS_BlackWhite":
                filteredBitmap = blackWhite(bitmap, context);
                break;
            case "RS_Vintage":
                filteredBitmap = vintage(bitmap, context);
                break;
            case "RS_Edge":
                filteredBitmap = edge(bitmap, context);
                break;
            case "RS_Mirror":
                filteredBitmap = mirror(bitmap, context);
                break;

            case "RS_Feather":
                filteredBitmap = feather(bitmap, context);
                break;
            case "RS_Brick":
                filteredBitmap = brick(bitmap, context);
                break;
            case "RS_SSoftGlow":
                filteredBitmap = softGlow(bitmap, context);
                break;
            case "RS_Tint":
                filteredBitmap = tint(bitmap, context);
                break;
            case "RS_Invert":
                filteredBitmap = invert(bitmap, context);
                break;
            case "RS_3D":
                filteredBitmap = render3D(bitmap, context);
                break;

            case "RS_Mosaic":
                filteredBitmap = mosaic(bitmap, context);
                break;
            case "RS_Illution":
                filteredBitmap = illusion(bitmap, context);
                break;
            case "RS_Pixellete":
                filteredBitmap = pixellate(bitmap, context);
                break;
            case "RS_ColorQuantize":
                filteredBitmap = colorQuantize(bitmap, context);
                break;
            case "RS_CleanGlass":
                filteredBitmap = cleanGlass(bitmap, context);
                break;
            case "RS_Convolution":
                filteredBitmap = convolve(bitmap, context);
                break;
            case "RS_Light":
                filteredBitmap = light(bitmap, context);
                break;
            case "RS_Mist":
                filteredBitmap = mist(bitmap, context);
                break;
            case "RS_PaintBorder":
                filteredBitmap = paintBorder(bitmap, context);
                break;
            case "RS_RaiseFrame":
                filteredBitmap = raiseFrame(bitmap, context);
                break;
            case "RS_Relief":
                filteredBitmap = relief(bitmap, context);
                break;
            case "RS_Threshold":
                filteredBitmap = applyThreshold(bitmap, context);
                break;
            // Listed with default for readability only; it takes the same empty path.
            case "XXXNone":
            default:
                break;
        }
        return filteredBitmap;
    }

    /**
     * Decodes the full pixels at the given sample size. The stream is closed in finally, so it is
     * released even when decodeStream throws. Data that cannot be decoded yields a null bitmap
     * rather than an exception.
     */
    private static Bitmap decodeUriWithSampleSize(Context context, Uri uri,
                                                  int sampleSize) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        InputStream inputStreamBitmap = context.getContentResolver()
                .openInputStream(uri);

        try {
            return BitmapFactory.decodeStream(inputStreamBitmap, null,
                    options);
        } finally {
            inputStreamBitmap.close();
        }
    }

    /**
     * Opens the URI twice, once for bounds through readBitmapOptions and once for pixels, so the
     * URI must be readable more than once. The sample size comes from computeInSampleSize, whose
     * rounded ratio can decode smaller than the request. A 3000x2000 image with a 1000x1000
     * request gives ratios 3 and 2, so 3 is used and the result is roughly 1000x666.
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri,
                                          int reqWidth, int reqHeight) {

        Bitmap bitmap = null;

        // Failures to open, read or close the stream land in the same catch as decode failures. A
        // null return therefore does not say which step failed.
        try {
            BitmapFactory.Options options = readBitmapOptions(context, uri);
            int inSampleSize = computeInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            bitmap = decodeUriWithSampleSize(context, uri, inSampleSize);

        } catch (Exception e) {
            // Decoding failed; null is returned
        }
        return bitmap;
    }


    /**
     * Applies a blurring effect to an input bitmap
     *
     * @param bitmap  input bitmap
     * @param radius  radius of blur
     * @param context a context
     * @return bitmap with blur
     */
    public static Bitmap blur(Bitmap bitmap, float radius, Context context) {
        // Unlike the other filters, this one uses the built-in ScriptIntrinsicBlur and writes to a
        // separate output allocation of the same type as input.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Type t = input.getType();
        Allocation output = Allocation.createTyped(rs, t);
        // The U8_4 element means four unsigned bytes per pixel, which matches an ARGB_8888 bitmap.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                rs, Element.U8_4(rs));

        scriptIntrinsicBlur.setRadius(radius); // radius must be between 0 and 25
        scriptIntrinsicBlur.setInput(input);
        // forEach runs the blur over the whole input and writes every result to output. The
        // caller's pixels change only at the copyTo below.
        scriptIntrinsicBlur.forEach(output);

        output.copyTo(bitmap);

        input.destroy();
        output.destroy();
        scriptIntrinsicBlur.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Rotate a bitmap
     *
     * @param bitmap   input bitmap
     * @param rotation rotation in degrees
     * @return the rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {

        // A rotation of 0 returns the same object untouched. Any other value produces a new bitmap
        // whose bounds fit the rotated image; for 90 degrees the width and height swap. The
        // original is then recycled, so callers must drop every reference to the argument and use
        // only the return value.
        if (rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            // The final true turns on filtering, which smooths edges when the angle is not a
            // multiple of 90.
            Bitmap rotBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);

            bitmap.recycle();
            bitmap = rotBitmap;
        }
        return bitmap;
    }

    /**
     * Scale a bitmap to new width and height
     *
     * @param bitmap    input bitmap
     * @param newWidth  new width
     * @param newHeight new height
     * @return bitmap scaled to new width and height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth,
                                     int newHeight) {
        // ScaleToFit.CENTER uses one factor for both axes, the smaller of newWidth/width and
        // newHeight/height. The aspect ratio is kept and the result fits inside the target. For a
        // 400x200 bitmap and a 100x100 target the factor is min(0.25, 0.5)=0.25, giving 100x50.
        // The centering offset does not shift the output, because createBitmap places the
        // transformed image at its own origin. The input is not recycled.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(),
                        bitmap.getHeight()), new RectF(0, 0, newWidth, newHeight),
                Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Equalize the histogram for the input image/bitmap
     *
     * @param bitmap  input bitmap
     * @param context a context
     * @return an equalized copy of the input bitmap
     */
    public static Bitmap equalizeHistogram(Bitmap bitmap, Context context) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Create a mutable bitmap to work on
        final Bitmap newBitmap = bitmap.copy(bitmap.getConfig(), true);

        // The RenderScript context
        RenderScript rs = RenderScript.create(context);
        // Only the mutable copy is wrapped, so the caller's bitmap is never written. intAllocation
        // has the same type as the image allocation and is handed between the two passes.
        // width*height is passed to the script as the number of pixels.
        Allocation imageAllocation = Allocation.createFromBitmap(rs, newBitmap);
        Allocation intAllocation = Allocation.createTyped(rs, imageAllocation.getType());
        HistogramScript script = new HistogramScript(rs);

        // Pass on pixel count
        script.setPixelCount(width * height);

        // Pass 1
        script.setFirstPass(imageAllocation, intAllocation);
        script.runKernel();

        // Pass 2
        script.setSecondPass(intAllocation, imageAllocation);
        // The second pass takes the two allocations in the opposite order to the first,
        // intAllocation first and imageAllocation second. It runs over what the first pass left in
        // intAllocation, so the two blocks must keep this order.
        script.runKernel();

        // Copy result to bitmap
        imageAllocation.copyTo(newBitmap);

        imageAllocation.destroy();
        intAllocation.destroy();
        script.destroy();
        rs.destroy();

        return newBitmap;
    }

    /**
     * Returns the drawable's own getBitmap() for a BitmapDrawable, without drawing. Any other
     * drawable is rendered into a new ARGB_8888 bitmap. The argument must not be null: instanceof
     * is false for null, and the size calls below would then throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        // Drawables without an intrinsic size report -1, for example a plain ColorDrawable. Those
        // fall back to 1 pixel so that createBitmap gets a positive size, so such a drawable
        // becomes a 1x1 bitmap.
        int width = (drawable.getIntrinsicWidth() > 0) ? drawable.getIntrinsicWidth() : 1;
        int height = (drawable.getIntrinsicHeight() > 0) ? drawable.getIntrinsicHeight() : 1;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds leaves the drawable itself with these bounds after the call, which matters if
        // the same drawable is also shown elsewhere.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the options for a bitmap
     *
     * @param context a context
     * @param uri     input image uri
     * @return the bitmap factory options for the image uri
     * @throws IOException if the image stream cannot be opened or closed
     */
    private static BitmapFactory.Options readBitmapOptions(Context context,
                                                           Uri uri) throws IOException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only bounds are decoded, so decodeStream returns null and the result is read from
        // outWidth and outHeight. Data that cannot be decoded leaves both at -1.
        // computeInSampleSize treats -1 as already fitting and returns 1, and the later full
        // decode then yields null.
        options.inJustDecodeBounds = true;

        InputStream inputStreamBounds = context.getContentResolver()
                .openInputStream(uri);
        BitmapFactory.decodeStream(inputStreamBounds, null, options);
        inputStreamBounds.close();
        return options;
    }

    /**
     * Resizes the input bitmap to maintain aspect ratio for the required width
     * and height.
     *
     * @param bitmap the input bitmap
     * @param width  required width
     * @param height required height
     * @return a bitmap scaled as per the desired width or height maintaining
     * aspect ratio
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Non-positive target sizes return the input unchanged. Otherwise the result keeps the
        // source aspect ratio and covers the target: both sides end at least as large as width and
        // height, up to integer truncation, so one side usually exceeds its target.
        if ((height <= 0) || (width <= 0)) return bitmap;

        // get dimensions of the input bitmap
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        if (debugLogging) {
            Log.e("Bitmap Resizing ", "Before bitmap w,h :" + bitmap.getWidth() + ","
                    + bitmap.getHeight());

            Log.i("..", "W/H ratio: " + (float) originalWidth
                    / (float) originalHeight);
        }
        // scale the dimensions to maintain aspect ratio

        float origAspect = (float) originalWidth / (float) originalHeight;
        float reqAspect = (float) width / (float) height;

        int dstWidth;
        int dstHeight;

        // A target wider than tall is fitted by height first; a square or portrait target is
        // fitted by width first. After this step the other side can still fall short of the
        // target.
        if (reqAspect > 1.0f) {
            dstWidth = (int) (origAspect * height);
            dstHeight = height;
        } else {
            dstWidth = width;
            dstHeight = (int) (width / origAspect);
        }
        // Each createScaledBitmap call makes a new bitmap. Neither the input nor the intermediate
        // bitmap is recycled here, so the caller still owns the original.
        bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);

        if (debugLogging) {
            Log.i("", "calculated w h " + dstWidth + ", " + dstHeight
                    + " but image w h " + bitmap.getWidth() + ","
                    + bitmap.getHeight());
        }

         // fits the canvas ..no further processing required.
        if (bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
            if (debugLogging) { Log.i("", "height width is fine "); }
        } else {
            if (debugLogging) {
                Log.e("Bitmap Resizing ", "After bitmap[to fit canvas] w,h:" + bitmap.getWidth() + ","
                        + bitmap.getHeight());
            }
            if (debugLogging) {
                Log.i("..", "W/H ratio: " + (float) bitmap.getWidth() / (float) bitmap.getHeight());
            }
            // The first scale sets one side exactly to its target, so the side with the larger
            // shortfall is the one that was not fixed. For a 400x300 bitmap and a 200x100 target,
            // the first scale gives 133x100. The shortfalls are 0 in height and 67 in width, so
            // the width branch runs: 200/133*100 truncates to 150, giving 200x150, which covers
            // 200x100.
            if (height - bitmap.getHeight() > width - bitmap.getWidth() ) {
                // set height to canvas height and set width to match aspect ratio
                dstHeight  = height;
                dstWidth  = (int)(height / (float) bitmap.getHeight()  * bitmap.getWidth() );
                if (debugLogging) {
                    Log.i("xx", " height is less setting  w h" + dstWidth + ", " + dstHeight);
                }
            } else {
                //set width to canvas width and set height to match aspect ratio
                dstWidth  = width;
                dstHeight  = (int)(width / (float) bitmap.getWidth()  * bitmap.getHeight() );
                if (debugLogging) {
                Log.i("xx", " width is less  setting  w h" + dstWidth + ", " + dstHeight);
                }
            }


            // This second scale works from the first result, not from the source, so the final
            // image has been resampled twice.
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);

            if (debugLogging) {
                Log.e("Bitmap Resizing ", "After bitmap[to fill canvas] w,h:" + bitmap.getWidth() + ","
                     + bitmap.getHeight());
            }
            if (debugLogging) {
                Log.i("..", "W/H ratio: " + (float) bitmap.getWidth() / (float) bitmap.getHeight());
            }
        }
        return bitmap;
    }


    /**
     * Writes into a new bitmap of the input's size and config, so the input keeps its pixels. The
     * source allocation is script-only with no mipmaps, and the destination allocation shares its
     * type.
     */
    public static Bitmap emboss(Bitmap bitmap, Context context) {
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        RenderScript rs = RenderScript.create(context);

        Allocation srcAllocation = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation dstAllocation = Allocation.createTyped(rs, srcAllocation.getType());
        EmbossScript embossScript = new EmbossScript(rs);
        embossScript.setInputAllocation(srcAllocation);
        embossScript.setOutputAllocation(dstAllocation);
        embossScript.setScript(embossScript);
        embossScript.runKernel();
        dstAllocation.copyTo(dstBitmap);
        rs.destroy();
        return dstBitmap;
    }





    /**
     * Same flow as applyThreshold: the kernel reads tmpIn, writes input, and the result overwrites
     * the caller's bitmap. The gamma value is a fixed 50.0, so callers cannot vary it.
     */
    public static Bitmap applyGamma(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        GammaScript filter = new GammaScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setGamma(50.0F);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Same read-tmpIn, write-input flow as the other in-place wrappers. No parameters are set on
     * the script before the kernel runs.
     */
    public static Bitmap oilPaint(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        OilPaintScript filter = new OilPaintScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * In-place filter with no parameters, reached from applyFilter through RS_Greyscale. Callers
     * who need the colour original must copy the bitmap before calling.
     */
    public static Bitmap greyscale(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        GreyscaleScript filter = new GreyscaleScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Overwrites the argument like the other wrappers, so to keep a colour version the caller has
     * to copy the bitmap first.
     */
    public static Bitmap blackWhite(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        BlackWhiteFilterScript filter = new BlackWhiteFilterScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Parameterless in-place filter. As elsewhere, tmpIn supplies the source pixels and input
     * receives the output that is copied back.
     */
    public static Bitmap vintage(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        VintageScript filter = new VintageScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Parameterless in-place filter. The kernel reads tmpIn, which nothing writes, so its reads
     * see only original pixels.
     */
    public static Bitmap edge(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        EdgeScript filter = new EdgeScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap mirror(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        MirrorScript filter = new MirrorScript(rs);
        // Mode 1 is hard-coded, and applyFilter offers no way to choose another mode.
        filter.setMode(1);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap feather(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        FeatherScript filter = new FeatherScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap brick(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        BrickScript filter = new BrickScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    /**
     * Sets the output allocation before the input allocation; both are set before the kernel runs,
     * as in the other wrappers.
     */
    public static Bitmap softGlow(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        SoftGlowScript filter = new SoftGlowScript(rs);
        filter.setOutputAllocation(input);
        filter.setInputAllocation(tmpIn);
        // input is passed both as the output and as the glow allocation. Before the kernel runs it
        // holds the same original pixels as tmpIn, and the kernel's output is written into that
        // same allocation.
        filter.setGlowAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap tint(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_Tint.
        TintScript filter = new TintScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap invert(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_Invert. The result replaces the
        // argument's pixels.
        InvertScript filter = new InvertScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap render3D(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        Render3DScript filter = new Render3DScript(rs);
        filter.setDepth(20.0F);
        // Size is a quarter of the shorter side, by integer division. An 800x600 bitmap gives
        // 600/4=150, and any bitmap under 4 pixels on a side gives 0. The depth is a fixed 20.0.
        filter.setSize(Math.min(bitmap.getHeight(), bitmap.getWidth()) / 4);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap mosaic(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_Mosaic.
        MosaicScript filter = new MosaicScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap illusion(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        IllusionScript filter = new IllusionScript(rs);
        // The amount is a fixed 40.0, set before the allocations are attached.
        filter.setAmount(40.0F);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap pixellate(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        PixellateScript filter = new PixellateScript(rs);
        // The cell size is a fixed 10. This wrapper goes straight to runKernel without the
        // setScript call the others make.
        filter.setCellSize(10);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap colorQuantize(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_ColorQuantize.
        ColorQuantizeScript filter = new ColorQuantizeScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap cleanGlass(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_CleanGlass.
        CleanGlassScript filter = new CleanGlassScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap convolve(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        ConvolveScript filter = new ConvolveScript(rs);
        // Radius 10.0 and kernel size 5 are set as separate values, both before the kernel runs.
        filter.setRadius(10.0F);
        filter.setInputAllocation(tmpIn);
        filter.setKernelSize(5);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap light(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_Light.
        LightScript filter = new LightScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap mist(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_Mist.
        MistScript filter = new MistScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap paintBorder(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        PaintBorderScript filter = new PaintBorderScript(rs);
        filter.setBorderWidth(10.0F);
        // The colour is a Float3 on a 0 to 255 scale with only the second component set. The
        // border width is 10.0.
        filter.setBorderColor(new Float3(0.0F, 255.0F, 0.0F));
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap raiseFrame(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        RaiseFrameScript filter = new RaiseFrameScript(rs);
        // The frame width is passed as the integer 10, while paintBorder passes its width as a
        // float.
        filter.setFrameWidth(10);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

    public static Bitmap relief(Bitmap bitmap, Context context) {
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(
                rs, bitmap);
        Allocation tmpIn = Allocation.createFromBitmap(
                rs, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Type t = input.getType();

        // Parameterless in-place filter, reached through RS_Relief. Like the others it returns the
        // argument with its pixels replaced.
        ReliefScript filter = new ReliefScript(rs);
        filter.setInputAllocation(tmpIn);
        filter.setOutputAllocation(input);
        filter.setScript(filter);
        filter.runKernel();

        input.copyTo(bitmap);
        input.destroy();
        tmpIn.destroy();
        filter.destroy();
        t.destroy();
        rs.destroy();

        return bitmap;
    }

}
