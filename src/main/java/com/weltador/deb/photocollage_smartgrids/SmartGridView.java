/*
 * Renders a photo collage onto a fixed 1500-pixel square logical canvas that is scaled to fit the
 * view, where each slot of a chosen grid template becomes a cell that can hold one picked image.
 * loadTemplate creates one cell per template rectangle, and startLayoutTask recomputes every
 * cell's bounds, decoded and filtered bitmap, and pan state on a background thread, while the busy
 * flag stops drawing. Touches are divided by the current scale into canvas coordinates, then used
 * to select a cell, open the image picker for an empty one, finish a pending swap, or pan the
 * selected image. Shape, border and filter changes edit the selected cell or all cells, then
 * redraw; saveImage renders the same cells at full canvas size and writes a PNG to the public
 * Pictures folder.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class SmartGridView extends ImageView {
    /**
     * View-to-canvas zoom factor: drawing multiplies canvas coordinates by it and touch handling
     * divides by it. fitToCanvas sets it once, then pinch zoom changes it within 0.05 to 2.5.
     */
    private float scale = 1.0f;
    /**
     * Side length of the square logical canvas; every template rectangle is a fraction of it, so
     * with 1500 a quarter is 375 and a third is 500.
     */
    private int canvasSize = 1500;
    private Paint drawPaint;
    private TextPaint textPaint;
    /**
     * Blank canvas-sized bitmap that the constructor sets as the ImageView's image.
     */
    Bitmap canvasBitmap;
    private float fitScale = 0.1f;
    /**
     * True until the first draw; fitToCanvas computes the fit scale once and then clears it, so
     * later pinch zoom is not overwritten.
     */
    private boolean needsFit = true;
    /**
     * Grid layouts filled by buildTemplates; a layout's position in this list is the index that
     * loadTemplate takes.
     */
    Vector<GridTemplate> templates = new Vector<GridTemplate>();
    /**
     * One cell per rectangle of currentTemplate, in the same order; LayoutTask pairs cell i with
     * rectangle i, so swapping two entries swaps which slot each image occupies.
     */
    Vector<GridCell> cells = new Vector<GridCell>();
    GridTemplate currentTemplate;
    int templateIndex = 0;
    /**
     * Index into cells of the selected cell, or -1 for none; startLayoutTask resets it to 0 and
     * randomTemplate resets it to -1.
     */
    int selectedIndex;
    int viewHeight, viewWidth;
    LinearLayout controlsLayout;
    int pendingSwapIndex = -1;// index of the cell picked for swapping, -1 if none
    float scrollDx = 0.0f, scrollDy = 0.0f;
    /**
     * When true, setBorderColor and setBorderWidth change every cell instead of only the selected
     * one.
     */
    boolean applyToAll = true;
    Paint borderPaint;
    private Context context;
    /**
     * Shared by layout and save: each of them creates a new dialog, and its task dismisses that
     * dialog.
     */
    private ProgressDialog progressDialog;
    private ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    /**
     * When true, setCellShape applies the shape to every cell and ignores the selection.
     */
    boolean multiSelect = false;
    /**
     * Set while LayoutTask rewrites cells on a background thread; onDraw draws nothing until it is
     * cleared, and applyFilter shows its message only when it is false.
     */
    boolean busy = false;
    Dialog effectDialog = null;
    ImageView effectPreview;
    ProgressBar loadingSpinner;
    TextView effectNameView;
    /**
     * Builds the canvas bitmap, paints and templates up front; no cells exist until loadTemplate,
     * so the first draw shows the help text.
     */
    public SmartGridView(Context c) {
        super(c);
        this.context = c;
        needsFit = true;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        canvasBitmap = Bitmap.createBitmap(canvasSize,canvasSize, Bitmap.Config.ARGB_8888);
        setImageBitmap(canvasBitmap);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaints();
        buildTemplates();

        scaleDetector = new ScaleGestureDetector(c,new ScaleListener());
        gestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // Scroll distances arrive in view pixels, and dividing by scale turns them into
                // canvas pixels, so at scale 0.5 a 10-pixel drag moves the source region by 20. A
                // finger moving left gives a positive distanceX, which raises the origin into the
                // bitmap, so the picture follows the finger.
                scrollDx = distanceX/scale;
                scrollDy = distanceY/scale;
                // Panning needs a selected cell; the size check guards an empty grid, where index
                // 0 would not exist.
                if(selectedIndex!=-1){
                    if(cells.size()>0){
                        cells.elementAt(selectedIndex).moveBy(scrollDx, scrollDy);
                    }
                    invalidate();
                }
                return  true;
            }});

    }

    /**
     * Pinch zoom multiplies the current scale by each step's factor and clamps the result to 0.05
     * to 2.5, so the limits hold however many steps arrive. Example: 2.4 times 1.1 gives 2.64,
     * which is stored as 2.5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{@Override
    public boolean onScale(ScaleGestureDetector detector) {
        if(BitmapUtils.debugLogging)Log.e("ScaleListener", "OnScale : "+detector.getScaleFactor());
        scale*=detector.getScaleFactor();
        // Don't let the object get too small or too large.
        scale = Math.max(0.05f, Math.min(scale, 2.5f));
        SmartGridView.this.invalidate();
        return true;
    }}
    /**
     * Returns the pixel height of the text's bounding box as measured by the paint.
     */
    private float measureTextHeight(String text,Paint p) {
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(),bounds);
        return bounds.height();
    }

    /**
     * Draws the collage in canvas coordinates onto c. With no cells it writes the help text.
     * Otherwise it goes through the cells in list order, and for each one fills its shape in the
     * border color, paints the image only where that shape is opaque, and fills the rest of its
     * bounds with the border color. Later cells draw over earlier ones.
     */
    private void drawAllCells(Canvas c) {
        if(cells.size()==0){
            String helpText = "Add Images by Tapping (+) button\n"
                    + " Tap on a image to select.\n"
                    + " Delete or Swap (long press other image) After Selecting\n"
                    + " Choose effect, Shape from Menu\n";
            // StaticLayout wraps the text to the canvas width; textPaint aligns text to the
            // center, so translating x to the canvas middle centers each line.
            StaticLayout mTextLayout = new StaticLayout(helpText, textPaint, canvasSize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
            float textHeight = measureTextHeight(helpText,textPaint);
            int lineCount = mTextLayout.getLineCount();
            // Moves the block up by half of lineCount times the measured text height, so the text
            // sits around the vertical middle.
            float yCenter = canvasSize/2 - textHeight*lineCount/2.0f;
            c.translate(canvasSize/2, yCenter);
            mTextLayout.draw(c);
        }
        else for(int i=0;i<cells.size();i++){
            // Recomputes the inset rectangle from bounds and the current border width on every
            // frame, so a border change shows on the next draw.
            cells.elementAt(i).updateRect();
            // A fresh paint per cell keeps the transfer modes set below from carrying over to the
            // next cell.
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(cells.elementAt(i).borderColor);
            // Shape codes: 0 rectangle, 1 rounded rectangle, 2 corner cut, 3 notched, 4 octagon, 5
            // circle; any other code draws the cell's mask bitmap into maskRect.
            if(cells.elementAt(i).shapeType==0)
                c.drawRect(cells.elementAt(i).cellRect,p);
            else if(cells.elementAt(i).shapeType==1){
                // Corner radius is a quarter of the shorter side; for a 335 by 335 inset cell it
                // is 83.
                int shortEdge = Math.min(cells.elementAt(i).cellRect.width(),cells.elementAt(i).cellRect.height());
                int corner = shortEdge/4;
                c.drawRoundRect(new RectF(cells.elementAt(i).cellRect), corner, corner, p);
            }
            else if(cells.elementAt(i).shapeType==3)drawNotchedShape(c, p, cells.elementAt(i).cellRect);
            else if(cells.elementAt(i).shapeType==2)drawCornerCutShape(c, p, cells.elementAt(i).cellRect);
            else if(cells.elementAt(i).shapeType==4)drawOctagonShape(c, p, cells.elementAt(i).cellRect);
            else if(cells.elementAt(i).shapeType==5)drawCircleShape(c, p, cells.elementAt(i).cellRect);
            // shapes above 5 are drawn from a mask bitmap
            else c.drawBitmap(cells.elementAt(i).maskedBitmap, new Rect(0,0,cells.elementAt(i).maskedBitmap.getWidth(),cells.elementAt(i).maskedBitmap.getHeight()), cells.elementAt(i).maskRect, null);
            if(cells.elementAt(i).hasImage){
                // SRC_IN keeps the bitmap only where the destination already has alpha, which is
                // the shape just filled, so the image takes the shape's outline. drawRect picks
                // the part of filteredBitmap that is stretched into cellRect.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(cells.elementAt(i).filteredBitmap, cells.elementAt(i).drawRect, cells.elementAt(i).cellRect, p);
            }
            // DST_ATOP over the whole bounds keeps the pixels already drawn there and fills the
            // transparent ones (the border margin and the area outside the shape) with the border
            // color. A path-shaped cell without an image therefore ends up as one solid block of
            // its border color.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            c.drawRect(cells.elementAt(i).bounds, p);

        }
    }

    /**
     * Fills r with its top-left corner cut off diagonally; the cut runs a quarter of the shorter
     * side along each edge.
     */
    private void drawCornerCutShape(Canvas c, Paint p, Rect r) {
        int shortEdge = Math.min(r.width(),r.height());
        int corner = shortEdge/4;
        Path path = new Path();
        path.moveTo(r.left+corner, r.top);
        path.lineTo(r.right, r.top);
        path.lineTo(r.right, r.bottom);
        path.lineTo(r.left, r.bottom);
        path.lineTo(r.left, r.top+corner);
        path.lineTo(r.left+corner, r.top);
        c.drawPath(path, p);
    }

    /**
     * Like the corner-cut shape, but it also cuts the bottom-right corner, both cuts being a
     * quarter of the shorter side.
     */
    private void drawNotchedShape(Canvas c, Paint p, Rect r) {
        int shortEdge = Math.min(r.width(),r.height());
        int corner = shortEdge/4;
        Path path = new Path();
        path.moveTo(r.left+corner, r.top);
        path.lineTo(r.right, r.top);
        path.lineTo(r.right, r.bottom-corner);
        path.lineTo(r.right-corner, r.bottom);
        path.lineTo(r.left, r.bottom);
        path.lineTo(r.left, r.top+corner);
        path.lineTo(r.left+corner, r.top);
        c.drawPath(path, p);
    }

    /**
     * Maps a touch from view pixels to canvas pixels, then hit-tests every cell. A hit selects
     * that cell and either shows the edit controls at its top-left corner, when it holds an image,
     * or opens the system image picker. If the swap button armed a swap, the armed cell and
     * selectedIndex change places and the grid is laid out again.
     */
    private void handleTouch(TouchPoint touchXy) {
        //transform touch point to image scale.
        touchXy.x = touchXy.x/scale;
        touchXy.y = touchXy.y/scale;
        for(int i=0;i<cells.size();i++){
            cells.elementAt(i).hitTest(touchXy);
            if(cells.elementAt(i).selected){
                selectedIndex = i;
                if(cells.elementAt(i).hasImage)showControls(new TouchPoint(cells.elementAt(i).bounds.left,cells.elementAt(i).bounds.top));
                else{
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    ((Activity)this.context).startActivityForResult(photoPickerIntent, HomeActivity.pickRequestCode);
                }
            }
            if(BitmapUtils.debugLogging)Log.e("Selection","image at [" + i + "] selected :["
                    	+ cells.elementAt(i).selected + " ] area[" + cells.elementAt(i).bounds + "] point [" + touchXy.describe()+"]");
        }
        // When the tap hit no cell, selectedIndex keeps its earlier value, so the swap uses that
        // cell; swapping a cell with itself leaves the order unchanged. The relayout moves each
        // image into its new slot's rectangle and reloads its bitmap for the new size.
        if(pendingSwapIndex>-1){
            Collections.swap(cells, pendingSwapIndex, selectedIndex);
            pendingSwapIndex = -1;
            hideControls();
            startLayoutTask();
        }
    }

    /**
     * Fills the largest circle that fits, centered in the rectangle, with a radius of half the
     * shorter side; a 335 by 635 cell gets radius 167.
     */
    private void drawCircleShape(Canvas canvas, Paint paint, Rect cellRect) {
        int shortEdge = Math.min(cellRect.width(),cellRect.height());
        int r = shortEdge/2;
        canvas.drawCircle(cellRect.centerX(), cellRect.centerY(), r, paint);
    }


    /**
     * Eight-sided shape made by cutting all four corners by a quarter of the shorter side; for a
     * 335 square the straight top edge runs from left+83 to right-83.
     */
    private void drawOctagonShape(Canvas c, Paint p, Rect r) {
        int shortEdge = Math.min(r.width(),r.height());
        int corner = shortEdge/4;
        Path path = new Path();
        path.moveTo(r.left+corner, r.top);
        path.lineTo(r.right-corner, r.top);
        path.lineTo(r.right, r.top+corner);
        path.lineTo(r.right, r.bottom-corner);
        path.lineTo(r.right-corner, r.bottom);
        path.lineTo(r.left+corner, r.bottom);
        path.lineTo(r.left, r.bottom-corner);
        path.lineTo(r.left, r.top+corner);
        path.lineTo(r.left+corner, r.top);
        c.drawPath(path, p);

    }

    /**
     * Background decode-and-filter for the effect dialog: doInBackground rebuilds the selected
     * cell's bitmap with the given filter position, and onPostExecute shows the result in the
     * preview and hides the spinner. The cell itself is changed, so browsing filters already
     * alters the collage.
     */
    private class FilterLoadTask extends AsyncTask<Void, Integer, Boolean> {
        int position;
        FilterLoadTask(int position){
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... v) {
            // Reads selectedIndex when the task runs, not when it is created. applyFilter decodes
            // from the image Uri again, so each run starts from the unfiltered picture and filters
            // never stack.
            cells.get(selectedIndex).applyFilter(position);
            return true;
        }
        @Override
        protected void onProgressUpdate(Integer... p) {
        }
        @Override
        protected void onPostExecute(Boolean done) {
            // The label uses the shared effectIndex, the latest one chosen, and drops the first
            // three characters of the filter name, as the dialog does.
            effectNameView.setText(CollageStyles.getInstance().filterNames.get(effectIndex).substring(3, CollageStyles.getInstance().filterNames.get(effectIndex).length()));
            effectPreview.setImageBitmap(cells.get(selectedIndex).filteredBitmap);
            loadingSpinner.setVisibility(View.GONE);
            effectPreview.setVisibility(View.VISIBLE);
            effectPreview.invalidate();
            filterLoading = false;
        }
    }
    /**
     * Relayout entry point after a change of template, image, rotation or order, and it resets the
     * selection to the first cell. With cells present it sets busy, shows a progress dialog and
     * runs LayoutTask, which clears busy and dismisses that dialog when done. With no cells it
     * only redraws, so the help text appears.
     */
    private void startLayoutTask(){
        selectedIndex=0;
        if (cells.size() > 0) {
            busy = true;
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Setting Up ...");
            progressDialog.show();
            hideControls();
            new LayoutTask().execute();
        }
        else {
            hideControls();
            invalidate();
        }
    }

    /**
     * Fills templates with twelve layouts, each a list of CellRect(left, top, width, height) given
     * as fractions of canvasSize that tile the square without overlap. The layout at position n
     * has n+2 cells, from 2 up to 13. The integer passed to each GridTemplate is stored as its
     * columnCount.
     */
    private void buildTemplates() {
        int TWO_COL = 1,THREE_COL = 4,THREE_COL_2=5,FOUR_COL=6,
                FOUR_COLV2=7,FOUR_COLV3=8,FOUR_COLV4=9,FIVE_COL=10,SIX_COL=12;
        GridTemplate t2col = new GridTemplate(TWO_COL);
        // With canvasSize 1500 this splits the canvas into a top half and a bottom half, each 1500
        // by 750.
        t2col.addRect(new CellRect(0,0,canvasSize,canvasSize/2));
        t2col.addRect(new CellRect(0,canvasSize/2,canvasSize, canvasSize/2));
        templates.add(t2col);

        GridTemplate t2col_2 = new GridTemplate(TWO_COL);
        t2col_2.addRect(new CellRect(0,0,canvasSize/2,canvasSize/2));
        t2col_2.addRect(new CellRect(0,canvasSize/2,canvasSize/2, canvasSize/2));
        t2col_2.addRect(new CellRect(canvasSize/2, 0, canvasSize/2, canvasSize));
        templates.add(t2col_2);


        GridTemplate t3col = new GridTemplate(THREE_COL);
        // A large left panel 1125 wide, next to three stacked cells of 375 by 500.
        t3col.addRect(new CellRect(0,0, 3*canvasSize/4,canvasSize));
        t3col.addRect(new CellRect(3*canvasSize/4, 0, canvasSize/4, canvasSize/3));
        t3col.addRect(new CellRect(3*canvasSize/4, canvasSize/3, canvasSize/4, canvasSize/3));
        t3col.addRect(new CellRect(3*canvasSize/4, 2*canvasSize/3, canvasSize/4, canvasSize/3));
        templates.add(t3col);


        GridTemplate t3col9out = new GridTemplate(THREE_COL_2);
        t3col9out.addRect(new CellRect(3*canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t3col9out.addRect(new CellRect(3*canvasSize/4, canvasSize/4, canvasSize/4, canvasSize/4));
        t3col9out.addRect(new CellRect(3*canvasSize/4, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t3col9out.addRect(new CellRect(3*canvasSize/4, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        t3col9out.addRect(new CellRect(0,0,3*canvasSize/4,canvasSize));
        templates.add(t3col9out);



        GridTemplate t4col6in = new GridTemplate(FOUR_COL);
        t4col6in.addRect(new CellRect(0,0, 2*canvasSize/3,2*canvasSize/3));
        t4col6in.addRect(new CellRect(2*canvasSize/3, 0, canvasSize/3, canvasSize/3));
        t4col6in.addRect(new CellRect(2*canvasSize/3, canvasSize/3, canvasSize/3, canvasSize/3));
        t4col6in.addRect(new CellRect(2*canvasSize/3, 2*canvasSize/3, canvasSize/3, canvasSize/3));
        t4col6in.addRect(new CellRect(0, 2*canvasSize/3, canvasSize/3, canvasSize/3));
        t4col6in.addRect(new CellRect(canvasSize/3, 2*canvasSize/3, canvasSize/3, canvasSize/3));
        templates.add(t4col6in);


        GridTemplate t4col7in = new GridTemplate(FOUR_COLV2);
        t4col7in.addRect(new CellRect(0,0, canvasSize/2,canvasSize/2));
        t4col7in.addRect(new CellRect(canvasSize/2, 0, canvasSize/2, canvasSize/2));
        t4col7in.addRect(new CellRect(0, canvasSize/2, canvasSize/4, canvasSize/4));
        t4col7in.addRect(new CellRect(canvasSize/4, canvasSize/2, canvasSize/4, canvasSize/4));
        t4col7in.addRect(new CellRect(0, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col7in.addRect(new CellRect(canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        // Fills the bottom-right 750 square, beside the four 375 squares to its left.
        t4col7in.addRect(new CellRect(1 * canvasSize / 2, 1 * canvasSize / 2, canvasSize / 2, canvasSize / 2));
        templates.add(t4col7in);

        GridTemplate t4col8in = new GridTemplate(FOUR_COLV3);
        t4col8in.addRect(new CellRect(0, 0, 3*canvasSize/4,3*canvasSize/4));
        t4col8in.addRect(new CellRect(3 * canvasSize / 4, 0, canvasSize / 4, canvasSize / 4));
        t4col8in.addRect(new CellRect(3*canvasSize/4, canvasSize/4, canvasSize/4, canvasSize/4));
        t4col8in.addRect(new CellRect(3*canvasSize/4, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t4col8in.addRect(new CellRect(3 * canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col8in.addRect(new CellRect(0, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col8in.addRect(new CellRect(canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col8in.addRect(new CellRect(2 * canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        templates.add(t4col8in);

        GridTemplate t4col9in = new GridTemplate(FOUR_COLV4);
        t4col9in.addRect(new CellRect(0, 0, canvasSize/4,canvasSize/4));
        t4col9in.addRect(new CellRect(canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t4col9in.addRect(new CellRect(2*canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t4col9in.addRect(new CellRect(3*canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t4col9in.addRect(new CellRect(0, canvasSize/4, canvasSize, canvasSize/2));
        t4col9in.addRect(new CellRect(0, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col9in.addRect(new CellRect(canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col9in.addRect(new CellRect(2 * canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t4col9in.addRect(new CellRect(3 * canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        templates.add(t4col9in);

         GridTemplate t5col10 = new GridTemplate(FIVE_COL);
        t5col10.addRect(new CellRect(0, 0, canvasSize/4,canvasSize/4));
        t5col10.addRect(new CellRect(0, canvasSize/4, canvasSize/4, canvasSize/4));
        t5col10.addRect(new CellRect(0, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t5col10.addRect(new CellRect(0, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        t5col10.addRect(new CellRect(3*canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t5col10.addRect(new CellRect(3*canvasSize/4, canvasSize/4, canvasSize/4, canvasSize/4));
        t5col10.addRect(new CellRect(3*canvasSize/4, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t5col10.addRect(new CellRect(3*canvasSize/4, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        // Two 750 by 750 cells stacked in the middle column, between the left and right strips of
        // 375 squares.
        t5col10.addRect(new CellRect(canvasSize/4, 0, canvasSize/2, canvasSize/2));
        t5col10.addRect(new CellRect(canvasSize/4, canvasSize / 2, canvasSize/2, canvasSize/2));
         templates.add(t5col10);

        GridTemplate t6col12 = new GridTemplate(SIX_COL);
        t6col12.addRect(new CellRect(0, 0, canvasSize/4,canvasSize/4));
        t6col12.addRect(new CellRect(0, canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(0, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(0, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(3*canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(3*canvasSize/4, canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(3*canvasSize/4, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(3*canvasSize/4, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12.addRect(new CellRect(canvasSize/4, 0, canvasSize/2, canvasSize/4));
        t6col12.addRect(new CellRect(canvasSize/4, canvasSize / 4, canvasSize/2, canvasSize/2));
        t6col12.addRect(new CellRect(canvasSize/4, 3*canvasSize / 4, canvasSize/2, canvasSize/4));
        templates.add(t6col12);

        GridTemplate t6col12_rows = new GridTemplate(SIX_COL);
        t6col12_rows.addRect(new CellRect(0, 0, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(0, canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(0, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(0, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(3*canvasSize/4, 0, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(3*canvasSize/4, canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(3*canvasSize/4, 2*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(3*canvasSize/4, 3*canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_rows.addRect(new CellRect(canvasSize/4, 0, canvasSize/2, canvasSize/4));
        t6col12_rows.addRect(new CellRect(canvasSize/4, canvasSize/4, canvasSize/2, canvasSize/4));
        t6col12_rows.addRect(new CellRect(canvasSize/4, canvasSize/2, canvasSize/2, canvasSize/4));
        t6col12_rows.addRect(new CellRect(canvasSize/4, 3*canvasSize/4, canvasSize/2, canvasSize/4));
        templates.add(t6col12_rows);

        GridTemplate t6col12_2 = new GridTemplate(SIX_COL);
        t6col12_2.addRect(new CellRect(0, 0, canvasSize/4,canvasSize/4));
        t6col12_2.addRect(new CellRect(0, canvasSize/4, canvasSize/4, canvasSize/4));
        t6col12_2.addRect(new CellRect(0, 2*canvasSize/4, canvasSize/4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(0, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(3 * canvasSize / 4, 0, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(3 * canvasSize / 4, canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(3 * canvasSize / 4, 2 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(3 * canvasSize / 4, 3 * canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(canvasSize / 4, 0, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(2*canvasSize / 4, 0, canvasSize / 4, canvasSize/4));
        // A 750 square in the center, surrounded by twelve smaller cells.
        t6col12_2.addRect(new CellRect(canvasSize/4, canvasSize / 4, canvasSize/2, canvasSize/2));
        t6col12_2.addRect(new CellRect(canvasSize / 4, 3*canvasSize / 4, canvasSize / 4, canvasSize / 4));
        t6col12_2.addRect(new CellRect(2*canvasSize / 4, 3*canvasSize / 4, canvasSize / 4, canvasSize / 4));
        templates.add(t6col12_2);

    }

    private void initPaints() {
        // A software layer renders the view into an offscreen bitmap, so the transfer modes in
        // drawAllCells composite against this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint(Paint.ANTI_ALIAS_FLAG));
        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(2.0f);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(Color.WHITE);
        // The 60-pixel, dark gray, centered paint with the bundled Roboto asset is what
        // drawAllCells and measureTextHeight use for the help text.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(60f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        initBorderPaint();
    }

    /**
     * Computes the view-to-canvas scale on the first draw only. Starting from 0.1, it takes height
     * over canvasSize when the view is taller than the canvas, then raises it to width over
     * canvasSize if the canvas would still be narrower than the view, and resizes the view to the
     * resulting square. Example: a 1080 by 900 view keeps 0.1 after the height test, 150 is below
     * 1080, so scale becomes 0.72 and the view 1080 square; a 1080 by 1600 view gets 1600/1500,
     * about 1.067.
     */
    private void fitToCanvas(){
        viewHeight = this.getHeight();
        viewWidth = this.getWidth();
        if(needsFit){
            viewHeight = this.getHeight();
            viewWidth = this.getWidth();
            fitScale = 0.1f;
            if(canvasSize<viewHeight)fitScale =(float) viewHeight/canvasSize;
            if(canvasSize*fitScale<viewWidth)fitScale =(float) viewWidth/canvasSize;
            scale = fitScale;
            needsFit = false;
            if(BitmapUtils.debugLogging)Log.e("fitBitmapToCanvas", "After calculation the scale factor is -"+this.scale);
            int size = (int)(canvasSize*scale);
            // Makes the view a square of side canvasSize times scale inside its parent.
            setLayoutParams(new RelativeLayout.LayoutParams(size,size));
        }
    }
    /**
     * Background pass that places every cell into its slot: cell i takes rectangle i of
     * currentTemplate as bounds, image cells reload and refilter their bitmap, and empty cells
     * reset. It needs cells and currentTemplate.cellRects to have the same length, as loadTemplate
     * makes them. onPostExecute clears busy, so onDraw resumes.
     */
    private class LayoutTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... p) {
            for(int i=0;i<cells.size();i++){
                cells.elementAt(i).bounds = currentTemplate.cellRects.elementAt(i).toRect();
                if(cells.elementAt(i).hasImage){
                    cells.elementAt(i).reinitCell();
                    cells.elementAt(i).aspectRatio = cells.elementAt(i).cellRect.width()/cells.elementAt(i).cellRect.height();
                    float drawRectAspect = cells.elementAt(i).drawRect.width()/cells.elementAt(i).drawRect.height();
                    //fit for aspect ratio. select min edge of the sides
                    if(drawRectAspect<cells.elementAt(i).aspectRatio){
                        cells.elementAt(i).drawRect.set(0,0,cells.elementAt(i).drawRect.width(),
                                (int)(cells.elementAt(i).drawRect.width()/cells.elementAt(i).aspectRatio));
                    }
                    else cells.elementAt(i).drawRect.set(0,0, (int)(cells.elementAt(i).aspectRatio * cells.elementAt(i).drawRect.height()), cells.elementAt(i).drawRect.height());

                }
                else cells.elementAt(i).initCell();
                cells.elementAt(i).selected = false;
                // Applies no movement but rebuilds drawRect at the inset cell size from the
                // current origin.
                cells.elementAt(i).moveBy(0,0);
            }
            return true;
        }
        @Override
        protected void onProgressUpdate(Integer... p) {
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Dismisses the dialog that startLayoutTask showed.
            progressDialog.dismiss();
            busy = false;
            invalidate();
        }
    }
    /**
     * Adds 90 degrees to the selected cell's stored rotation and lays the grid out again, which
     * decodes the picture anew and turns it by the full stored angle; the rotation goes 0, 90,
     * 180, 270 and back to 0.
     */
    public void rotateSelected() {
        if(selectedIndex<0)
            Snackbar.make(getRootView(), "No item Selected. Tap on any image to select an image to Rotate.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        else {
            cells.elementAt(selectedIndex).rotateBy90(true);
            startLayoutTask();
            invalidate();
        }

    }
    /**
     * Replaces all cells with fresh empty ones, one per rectangle of template i and in rectangle
     * order, so any images already placed are dropped. i must be a valid position in templates.
     */
    public void loadTemplate(int i) {
        cells.clear();
        currentTemplate = templates.elementAt(i);
        // The index given to each GridCell later picks its border color from the palette.
        for(int j=0;j<currentTemplate.cellRects.size();j++)cells.add(new GridCell(j));
        startLayoutTask();
    }

    /**
     * Stores the controls layout and wires its two buttons. It must run before loadTemplate or any
     * tap, because startLayoutTask and the touch code call hideControls and showControls on
     * controlsLayout.
     */
    public void bindControls(Activity activity, LinearLayout controls) {
        controlsLayout = controls;
        Button deleteButton = activity.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The btn_delete button opens the image picker for the selected cell instead of
                // emptying it, then hides the controls.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                ((Activity)context).startActivityForResult(photoPickerIntent, HomeActivity.pickRequestCode);
                hideControls();
            }
        });
        Button swapButton = activity.findViewById(R.id.btn_swap);
        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arms a swap with the selected cell; the next tap in handleTouch completes it.
                pendingSwapIndex = selectedIndex;
                hideControls();
            }
        });
    }

    /**
     * Saves only when at least one cell holds an image. It renders the cells onto a new canvasSize
     * square bitmap at full resolution, unaffected by the view's zoom, then hands that bitmap to
     * SaveImageTask, which writes it and dismisses the progress dialog.
     */
    public void saveImage(Context c) {
        if(cells.size()==0)
            Snackbar.make(getRootView(), "Nothing To Save.", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        else if(!hasImages())
            Snackbar.make(getRootView(), "Nothing To Save.", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        else {
            //save to gallery
            progressDialog = new ProgressDialog(c);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage("Saving ...");
            progressDialog.show();
            SmartGridView.this.setDrawingCacheEnabled(true);
            Bitmap canvas = Bitmap.createBitmap(canvasSize, canvasSize, Bitmap.Config.ARGB_8888);
            Canvas saveCanvas = new Canvas(canvas);
            // The Canvas draws into its own bitmap rather than the view's, so the saved picture
            // has canvasSize pixels on each side.
            drawAllCells(saveCanvas);
            SmartGridView.this.setDrawingCacheEnabled(false);
            SaveImageTask task = new SaveImageTask(getResources(),canvas);
            task.execute();
        }
    }

    /**
     * Stores the Uri on the selected cell; the bitmap is decoded during the relayout, not here.
     */
    public void setCellImage(Uri imageUri) {
        cells.elementAt(selectedIndex).setImage(imageUri);
        startLayoutTask();
    }
    // Shows the edit controls at the given canvas point
    void showControls(TouchPoint p) {
        controlsLayout.setVisibility(View.VISIBLE);
        controlsLayout.bringToFront();
        // Canvas coordinates times scale give view pixels, which puts the controls over the cell's
        // top-left corner.
        controlsLayout.setX(p.x * scale);
        controlsLayout.setY(p.y * scale);
    }

    public void setApplyToAll(boolean state) {applyToAll = state;}

    /**
     * Shape codes are the same as in drawAllCells. Codes above 5 make setShape load a mask sized
     * to the cell, so the cells must have been laid out first.
     */
    public void setCellShape(int pos){
        if(multiSelect){
            for(GridCell cell: cells){
                cell.shapeType = pos;
                cell.setShape(pos);
            }
        }
        else if(selectedIndex==-1) Snackbar.make(getRootView(), "No item Selected. Tap on any image to select an image.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else {
            cells.get(selectedIndex).shapeType = pos;
            cells.get(selectedIndex).setShape(pos);
        }
        invalidate();


    }


    public void setMultiSelect(boolean multiSelect) {this.multiSelect = multiSelect;}

    /**
     * True as soon as any cell has an image Uri set; false for an empty grid.
     */
    public boolean hasImages(){
        for(GridCell cell: cells){
            if (cell.hasImage) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of the templates at positions 6 to 9, which have 8 to 11 cells, clears every cell
     * and leaves nothing selected; a successful save uses it to start a new collage.
     */
    public void randomTemplate() {
        loadTemplate(new Random().nextInt(4)+6);
        // Set after loadTemplate, because startLayoutTask has just set the selection to 0.
        selectedIndex = -1;
        invalidate();
    }
    /**
     * Hides the edit controls if they are shown.
     */
    void hideControls() {
        // Hiding the controls also brings the grid view back to the front, undoing the
        // bringToFront in showControls.
        if(controlsLayout.getVisibility()!= View.GONE) {
            controlsLayout.setVisibility(View.GONE);
            this.bringToFront();
        }
    }


    /**
     * Writes a rendered collage to disk off the UI thread and reports the result on the UI thread.
     */
    private class SaveImageTask extends AsyncTask<Void, Integer, Boolean> {
        private final BitmapDrawable drawable;
        private final Bitmap bitmap;
        /**
         * The rendered bitmap goes through a BitmapDrawable and BitmapUtils.drawableToBitmap; the
         * bitmap kept here is the one writeFile writes and onPostExecute recycles.
         */
        public SaveImageTask(Resources r, Bitmap b) {
            drawable = new BitmapDrawable(r, b);
            bitmap = BitmapUtils.drawableToBitmap(drawable);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... p) {
            // The file name is the local time to the second, so two saves in the same second share
            // a name and the later write replaces the earlier file.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = df.format(new Date());
            System.out.println(date);
            return writeFile(date + ".png");
        }
        @Override
        protected void onProgressUpdate(Integer... p) {
        }
        @Override
        protected void onPostExecute(Boolean saved) {
            // The bitmap is recycled on either outcome and is not used after this.
            if(!bitmap.isRecycled())bitmap.recycle();
            progressDialog.dismiss();
            // A failed write keeps the collage and says so. After a save, the collage is cleared by
            // loading a random empty template.
            if(!saved){
                Snackbar.make(getRootView(), "Could not save the collage.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                return;
            }
            randomTemplate();
            hideControls();
        }
        /**
         * Creates the public Pictures directory if needed, writes the bitmap there as a PNG and
         * asks the media scanner to index the file so gallery apps list it. It returns false only
         * when an IOException is thrown. The finally block closes the stream even when compress or
         * flush throws.
         */
        boolean writeFile(String fileName) {
            boolean streamWriteSuccess = true;
            File collageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            File file = new File(collageDirectory, fileName);
            try {
                collageDirectory.mkdirs();
                OutputStream oStream = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                    oStream.flush();
                } finally {
                    oStream.close();
                }
                MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        if(BitmapUtils.debugLogging)Log.i("ExternalStorage", "Scanned " + path + ":");
                        if(BitmapUtils.debugLogging)Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
            }
            catch (IOException e) {
                Log.w("ExternalStorage", "Error writing " + file, e);
                streamWriteSuccess = false;
            }
            return streamWriteSuccess;
        }
    }
    public int getCellCount() {return cells.size();}

    /**
     * One layout: its rectangles in order, plus the integer given at construction.
     */
    private class GridTemplate {
        GridTemplate(int col){
            cellRects = new Vector<CellRect>();
            columnCount = col;
        }
        void addRect(CellRect r){
            cellRects.add(r);
        }

        int columnCount;
        Vector<CellRect>cellRects;

    }

    /**
     * Slot rectangle stored as left, top, width and height in canvas pixels.
     */
    private class CellRect {
        float left,top,width, height;
        CellRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
        /**
         * Converts to Rect edges, truncating each one; right is left plus width, so (375, 0, 750,
         * 375) becomes Rect(375, 0, 1125, 375).
         */
        Rect toRect(){return new Rect((int)left,(int)top,(int)(left+width),(int)(top+height));}
    }
    /**
     * State of one slot. bounds is the slot rectangle, and cellRect is bounds inset by
     * borderWidth, where the picture is drawn. drawRect is the source region of filteredBitmap and
     * has origin as its top-left corner; cellWidth and cellHeight are the limits that panning
     * keeps drawRect within. maskRect is where a bitmap shape is drawn.
     */
    private class GridCell{
        TouchPoint origin;
        float cellHeight, cellWidth ;
        Rect drawRect, bounds, cellRect,maskRect;
        Uri imageUri;
        Bitmap filteredBitmap;
        Bitmap maskedBitmap;
        int shapeType, borderColor, borderWidth;
        private float aspectRatio = 1.0f;
        boolean selected = false;
        int filterIndex = 0, index;
        boolean hasImage = false;
        int rotation = 0;
        public GridCell(int index) {
            this.index =index;
            hasImage = false;
        }

        /**
         * Turns the freshly decoded bitmap by the stored angle; an angle of 0 skips the work.
         */
        private void applyRotation() {
            if(rotation!=0)filteredBitmap = BitmapUtils.rotateBitmap(filteredBitmap, rotation);
        }

        /**
         * Insets bounds by borderWidth on every side, so bounds of 375 square with a border of 20
         * give a cellRect of 335 square. For bitmap shapes it recenters maskRect as a square whose
         * half-side is half the mask width minus the border, so a 335-wide mask gets a 294-wide
         * square.
         */
        public void updateRect(){
            cellRect.set(bounds.left+borderWidth, bounds.top+borderWidth, bounds.right-borderWidth, bounds.bottom-borderWidth);
            if(shapeType>5){
               int edge = maskedBitmap.getWidth()/2 - borderWidth;
               maskRect = new Rect(cellRect.centerX()-edge,cellRect.centerY()-edge,cellRect.centerX()+edge,cellRect.centerY()+edge);
           }
        }
        /**
         * Moves the pan origin without any bounds check and rebuilds drawRect at cellRect's size;
         * setBorderWidth uses it to keep the picture aligned when the inset changes.
         */
        public void shiftOrigin(float dx, float dy){
            origin.x += dx;
            origin.y += dy;
            drawRect = new Rect( (int) origin.x,(int) origin.y,(int)(origin.x + cellRect.width()), (int)(origin.y + cellRect.height()));
        }
        /**
         * Codes 6 and up decode the CollageStyles resource for that code at the inset cell's
         * shorter side, scale it to a square of that size and center maskRect on the cell; lower
         * codes draw paths and need nothing prepared. It needs cellRect, so the cell must have
         * been laid out.
         */
        public void setShape(int shape){
            this.shapeType = shape;
            if(this.shapeType>=6){
                int min = Math.min(cellRect.width(),cellRect.height());
                Bitmap bmp = BitmapUtils.decodeSampledResource(context, CollageStyles.getInstance().getShapeResource(this.shapeType), min, min);
                maskedBitmap = BitmapUtils.scaleBitmap(bmp,min,min);
                int edge = maskedBitmap.getWidth()/2;
                maskRect = new Rect(cellRect.centerX()-edge,cellRect.centerY()-edge,cellRect.centerX()+edge,cellRect.centerY()+edge);
                if(BitmapUtils.debugLogging)Log.e("masking","masking bitmap created with w,h=("+maskedBitmap.getWidth()+","+maskedBitmap.getWidth()+" ; canvas"+cellRect.width()+","+cellRect.height());
            }
        }

        /**
         * Only marks the cell as filled; LayoutTask decodes the picture later.
         */
        public void setImage(Uri imageUri) {
            this.imageUri = imageUri;
            hasImage = true;
        }
        /**
         * With false the angle stays the same; adding 90 to 270 gives 360, which wraps to 0.
         */
        public void rotateBy90(boolean state){
            if(state)rotation +=90;
            if(rotation ==360)rotation = 0;
        }

        /**
         * Rect.contains includes the left and top edges and excludes the right and bottom ones, so
         * a point on a border shared by two slots hits only one of them. Each test overwrites
         * selected, so a miss deselects the cell.
         */
        public boolean hitTest(TouchPoint p) {
            selected =  bounds.contains((int) p.x, (int) p.y);
            return selected;
        }
        /**
         * Resets an empty cell: the pan limits become the slot size, the origin goes to 0,0 and
         * the border to 20. The border color is darkPalette entry index+2, so the 13-cell template
         * reads entries up to 14.
         */
        public void initCell(){
            cellHeight = bounds.height();
            cellWidth = bounds.width();
            origin = new TouchPoint(0,0);
            borderWidth = 20;
            selected =false;
            borderColor = CollageStyles.darkPalette[index+2];
            drawRect = new Rect(0,0,bounds.width(), bounds.height());
            cellRect = new Rect(bounds);
            updateRect();
            if(BitmapUtils.debugLogging)Log.e("TAG", "Decode:: " + imageUri + " and init image  width.." + cellWidth + " height " + cellHeight);

        }
        /**
         * Pans the picture by dx, dy in canvas pixels. A step on either axis that would push
         * drawRect below 0 or past cellWidth or cellHeight is dropped whole, not shortened: with
         * cellWidth 1200, a 335-wide drawRect and origin.x 860, a dx of 10 reaches 1205, so dx
         * becomes 0 and origin stays at 860. drawRect is then rebuilt at cellRect's size from the
         * new origin.
         */
        public void moveBy(float dx, float dy) {

            aspectRatio = cellRect.width()/cellRect.height();
            if(origin.x+dx+drawRect.width()>cellWidth)dx = 0;
            if(origin.x+dx<0)dx = 0;
            if(origin.y+dy+drawRect.height()>cellHeight)dy = 0;
            if(origin.y+dy<0)dy = 0;
            origin.x += dx;
            origin.y += dy;
            drawRect = new Rect( (int) origin.x,(int) origin.y,(int)(origin.x + cellRect.width()), (int)(origin.y + cellRect.height()));
            if(BitmapUtils.debugLogging)Log.i("moving","dx dy="+dx+","+dy+" image size: "+drawRect+"   || draw in rect :"+cellRect);
        }
        /**
         * Rebuilds filteredBitmap from the image Uri on each call: it decodes a sample sized for
         * the slot, applies the stored rotation, resizes to the slot size, then runs the named
         * filter. In the shown code it runs on background threads, from LayoutTask and
         * FilterLoadTask.
         */
        public void applyFilter(int filterPos){
            this.filterIndex = filterPos;
            String filter = CollageStyles.getInstance().filterNames.get(filterPos);
            if (BitmapUtils.debugLogging) Log.i("Apply filter ", ">>>>>ResolveImage: " + filter + " >>>>>>>>");
            filteredBitmap = BitmapUtils.decodeSampledUri(context, imageUri, bounds.width(), bounds.height());
            applyRotation();
            filteredBitmap = BitmapUtils.resizeBitmap(filteredBitmap,bounds.width(),bounds.height());
            filteredBitmap = BitmapUtils.applyFilter(context,filteredBitmap,filter);

            // The message shows only outside a relayout, so each effect picked in the dialog is
            // reported while a layout pass stays silent.
            if(!busy)Snackbar.make(getRootView(), "Applied ResolveImage - "+ filter.substring(3,filter.length()), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
        /**
         * Full reset of a cell that holds an image. It reloads the filtered bitmap first, because
         * that bitmap's size becomes the pan limits, then resets origin, border and color as
         * initCell does, and rebuilds the mask for the new inset size.
         */
        public void reinitCell() {
            applyFilter(filterIndex);
            cellHeight = filteredBitmap.getHeight();
            cellWidth = filteredBitmap.getWidth();
            origin = new TouchPoint(0, 0);
            borderWidth = 20;
            selected =false;
            borderColor = CollageStyles.darkPalette[index+2];
            drawRect = new Rect(0,0, bounds.width(), bounds.height());
            cellRect = new Rect(bounds);
            setShape(shapeType);
            updateRect();
            if(BitmapUtils.debugLogging)Log.e("TAG", "Decode:: " + imageUri + " and init image  width.." + cellWidth + " height " + cellHeight);
        }
    }

    /**
     * With applyToAll the palette entry pos goes to every cell, otherwise only to the selected
     * one; with no selection a message is shown instead.
     */
    public void setBorderColor(int pos) {
        if (!applyToAll && selectedIndex==-1) Snackbar.make(getRootView(), "No item Selected. Tap on any image to select an image.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else if (!applyToAll) cells.get(selectedIndex).borderColor = CollageStyles.darkPalette[pos];
        else for (int i=0;i<cells.size();i++) cells.get(i).borderColor = CollageStyles.darkPalette[pos];
        invalidate();
    }
    /**
     * Changes the inset and moves the pan origin by the same amount, so the picture stays put on
     * screen. Example: going from 20 to 30 gives dx = -10, so the origin moves 10 right and down,
     * matching the 10 pixels each cell edge moved inward.
     */
    public void setBorderWidth(int pos) {
        if (!applyToAll && selectedIndex==-1) Snackbar.make(getRootView(), "No item Selected. Tap on any image to select an image.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else if (!applyToAll){
            float dx = cells.get(selectedIndex).borderWidth-pos;
            cells.get(selectedIndex).borderWidth = pos;
            cells.get(selectedIndex).updateRect();
            cells.get(selectedIndex).shiftOrigin(-dx,-dx);
            cells.get(selectedIndex).moveBy(0,0);
        }
        else for (int i=0;i<cells.size();i++){
            float dx = cells.get(i).borderWidth-pos;
            cells.get(i).borderWidth = pos;
            cells.get(i).updateRect();
            cells.get(i).shiftOrigin(-dx,-dx);
            cells.get(i).moveBy(0,0);
        }
        invalidate();
    }

    /**
     * Filter position shown in the effect dialog; it starts at the cell's filterIndex and moves
     * with the arrow buttons.
     */
    int effectIndex = 0;
    Button nextButton, previousButton, acceptButton;
    Boolean filterLoading = false;

    public void initBorderPaint() {
        borderPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5.0f);
        // The shadow layer is added only when CollageStyles reports allBackgrounds.
        if(CollageStyles.getInstance().allBackgrounds)borderPaint.setShadowLayer(15.0f, 8.0f, 8.0f, Color.BLACK);
    }
    /**
     * Needs a selected cell that holds an image. Opens a dialog that previews filters on that
     * cell, starting at its current filter. Next and previous step effectIndex within the filter
     * list and start a FilterLoadTask while the spinner shows, and accept closes the dialog and
     * redraws. Each load writes the filter into the cell, so the last one loaded stays when the
     * dialog closes.
     */
    public void showEffectDialog(){
        if(selectedIndex==-1 || !cells.elementAt(selectedIndex).hasImage) Snackbar.make(getRootView(), "No item Selected. Tap on any image to select an image.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        else{
            effectDialog = new Dialog(context);
            effectDialog.setContentView(R.layout.layout_popup);
            effectDialog.setCanceledOnTouchOutside(false);
            effectPreview = effectDialog.findViewById(R.id.imageview1);
            loadingSpinner = effectDialog.findViewById(R.id.loading_spinner);
            effectNameView = effectDialog.findViewById(R.id.effectname);
            effectIndex = cells.elementAt(selectedIndex).filterIndex;
            filterLoading = true;
            new FilterLoadTask(effectIndex).execute();
            effectNameView.setText(CollageStyles.getInstance().filterNames.get(effectIndex).substring(3,CollageStyles.getInstance().filterNames.get(effectIndex).length()));
            nextButton = effectDialog.findViewById(R.id.next);
            previousButton = effectDialog.findViewById(R.id.previous);
            acceptButton = effectDialog.findViewById(R.id.accept_filter);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last filter name is the right end; going past it only shows a message.
                    if(effectIndex == CollageStyles.getInstance().filterNames.size()-1)Snackbar.make(view,"No more effect in the right. Tap left button.",Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    else{
                        effectIndex++;
                        loadingSpinner.setVisibility(VISIBLE);
                        filterLoading = true;
                        new FilterLoadTask(effectIndex).execute();
                    }
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is the left end; going past it only shows a message.
                    if(effectIndex==0)Snackbar.make(view,"No more effect in the left. Tap right button.",Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    else{
                        effectIndex--;
                        loadingSpinner.setVisibility(VISIBLE);
                        filterLoading = true;
                        new FilterLoadTask(effectIndex).execute();
                    }
                }
            });
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    effectDialog.dismiss();
                    invalidate();
                }
            });
            effectDialog.show();
        }
    }
    /**
     * While busy the canvas is left undrawn, so LayoutTask can rewrite cells in the background.
     * Otherwise the first frame fixes the fit scale, then the cells are drawn in canvas
     * coordinates scaled to the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if(!busy){
            fitToCanvas();
            canvas.scale(scale, scale);
            canvas.save();
            drawAllCells(canvas);
            canvas.restore();
        }
    }
        
    /**
     * Every event goes to both gesture detectors, so drags pan and pinches zoom, and only the
     * first finger going down selects a cell. Returning true keeps the rest of each gesture coming
     * to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                TouchPoint point = new TouchPoint(event.getX(), event.getY());
                handleTouch(point);
                invalidate();
                break;
        }
        return true;

    }

    /**
     * Mutable point; handleTouch rescales it in place.
     */
    private class TouchPoint{
        protected float x,y;
        TouchPoint(float x, float y){
            this.x = x;
            this.y = y;
        }

        String describe(){
            return "x:"+x+" y:"+y;
        }
    }
}
