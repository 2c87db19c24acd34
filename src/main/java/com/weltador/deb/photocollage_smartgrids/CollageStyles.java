/*
 * Holds the app's collage styling data in one shared instance: two colour palettes, the ordered
 * list of filter names and the drawable ids of the cell shapes. The instance is built when the
 * class loads, and its constructor fills the filter names. The shape list stays empty until
 * loadShapes runs, so getShapeResource works only after that call. darkPalette is a static array
 * and can be read without the instance.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;

import java.util.ArrayList;

public class CollageStyles {
    //PUT COLORS IN HEX
    public static int[] darkPalette = {
            Color.parseColor("#FDFEFE"),
            Color.parseColor("#A6ACAF"),
            Color.parseColor("#839192"),
            Color.parseColor("#283747"),
            Color.parseColor("#A93226"),
            Color.parseColor("#E74C3C"),
            Color.parseColor("#9B59B6"),
            Color.parseColor("#7D3C98"),
            Color.parseColor("#2980B9"),
            Color.parseColor("#3498DB"),
            Color.parseColor("#1ABC9C"),
            Color.parseColor("#117A65"),
            Color.parseColor("#27AE60"),
            Color.parseColor("#58D68D"),
            Color.parseColor("#F4D03F"),
            Color.parseColor("#B9770E"),
            Color.parseColor("#BA4A00"),
            Color.parseColor("#2C3E50"),
            Color.parseColor("#000000"),
    };
    /**
     * Public, mutable, and false until some caller sets it.
     */
    public boolean allBackgrounds  = false;

    /**
     * Shape indexes start at 6, so index 6 maps to list entry 0 (shape_circular_type2) and 11 maps
     * to entry 5 (shape_drop). Any index outside 6 to 11 throws IndexOutOfBoundsException, and
     * calling this before loadShapes fails because the list is still null.
     */
    public int getShapeResource(int index){
        return shapeResources.get(index-6);
    }

    /**
     * Order matters: a filter's position in this list is its index, with entry 0 standing for no
     * filter.
     */
    ArrayList<String> filterNames = new ArrayList<String>();
    private ArrayList<Integer> shapeResources;
    private CollageStyles(){
        loadFilterNames();
    }

    /**
     * Static initializers run in textual order, so darkPalette is already filled when this
     * instance is created.
     */
    private static CollageStyles instance = new CollageStyles();
    public static CollageStyles getInstance(){
        return  instance;
    }

    private void loadFilterNames(){
        // Clearing first means that calling this again rebuilds the same 19 names instead of
        // appending duplicates.
        if(filterNames.size()> 0){
            filterNames.clear();
        }
        filterNames.add("XXXNone");
        filterNames.add("RS_Histogram");
        filterNames.add("RS_Light");
        filterNames.add("RS_Mist");
        filterNames.add("RS_Gamma");
        filterNames.add("RS_OilPaint");
        filterNames.add("RS_Greyscale");
        filterNames.add("RS_BlackWhite");
        filterNames.add("RS_Brick");
        filterNames.add("RS_Vintage");
        filterNames.add("RS_Embossed");
        filterNames.add("RS_Feather");
        filterNames.add("RS_SSoftGlow");
        filterNames.add("RS_Tint");
        filterNames.add("RS_Invert");
        filterNames.add("RS_Mosaic");
        filterNames.add("RS_Illution");
        filterNames.add("RS_ColorQuantize");
        filterNames.add("RS_CleanGlass");
    }



    private int selectedColor;
    private int[] lightPalette = {
            Color.parseColor("#FDFEFE"),
            Color.parseColor("#F2D7D5"),
            Color.parseColor("#EBDEF0"),
            Color.parseColor("#E8DAEF"),
            Color.parseColor("#D4E6F1"),
            Color.parseColor("#A3E4D7"),
            Color.parseColor("#AED6F1"),
            Color.parseColor("#ABEBC6"),
            Color.parseColor("#FCF3CF"),
            Color.parseColor("#FDEBD0"),
            Color.parseColor("#EDBB99"),
            Color.parseColor("#C39BD3"),
            Color.parseColor("#C39BD3"),
            Color.parseColor("#95A5A6"),
            Color.parseColor("#C0392B"),
            Color.parseColor("#E74C3C"),
            Color.parseColor("#9B59B6"),
            Color.parseColor("#8E44AD"),
            Color.parseColor("#2980B9"),
            Color.parseColor("#3498DB"),
            Color.parseColor("#1ABC9C"),
            Color.parseColor("#27AE60"),
            Color.parseColor("#58D68D"),
            Color.parseColor("#F1C40F"),
            Color.parseColor("#D35400"),
            Color.parseColor("#909497"),
            Color.parseColor("#839192"),
            Color.parseColor("#616A6B"),
            Color.parseColor("#2E4053"),
            Color.parseColor("#2C3E50"),
    };

    {
        // Instance initializers run in textual order before the constructor body, and lightPalette
        // is declared above this block, so index 0 is already set here.
        selectedColor = lightPalette[0];

    }

    public void loadShapes(){
        // Replaces the list each time, so repeated calls leave exactly six entries; their order
        // must match the index-6 offset in getShapeResource.
        shapeResources  = new ArrayList<Integer>();
        shapeResources.add(R.drawable.shape_circular_type2);
        shapeResources.add(R.drawable.shape_stamp);
        shapeResources.add(R.drawable.shape_hexagon);
        shapeResources.add(R.drawable.shape_export);
        shapeResources.add(R.drawable.shape_love);
        shapeResources.add(R.drawable.shape_drop);
    }

}
