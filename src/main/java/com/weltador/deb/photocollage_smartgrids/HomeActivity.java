/*
 * Runs the collage editor screen: a toolbar, three collapsible panels for border colours, cell
 * shapes and grid layouts, a border-width slider, and the SmartGridView that draws the collage.
 * Each panel's open height is measured once, before it is first drawn, and the result is kept in
 * an expand animator. Collapsing builds a fresh animator from the panel's current height down to
 * zero. Storage permission requests go out from onCreate and saveCollage, and their replies come
 * back through onRequestPermissionsResult, which can finish a save that was put off. Most user
 * actions also advance a shared counter that loads and shows an interstitial ad every few calls,
 * and the activity carries a banner ad and an app-indexing session that begins in onStart and ends
 * in onStop.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Random;

public class HomeActivity extends AppCompatActivity {
    private static  String []  permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SmartGridView collageView;
    private LinearLayout colorLayer;
    private LinearLayout gridLayer;
    private LinearLayout shapeLayer;
    private LinearLayout popUpLayout;
    private RelativeLayout placeholderLayout;
    private SeekBar borderSeekBar;
    /**
     * Starts at 1 rather than 0, so the first interstitial comes one call sooner than later ones.
     */
    private int adCounter = 1;
    protected AdView adView;
    ValueAnimator colorAnimator;
    ValueAnimator shapeAnimator;
    ValueAnimator gridAnimator;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * onRequestPermissionsResult uses these two codes to tell a read request from a write request.
     */
    private int readPermissionRequestCode = 23;
    private int writePermissionRequestCode = 24;
    private GoogleApiClient apiClient;

    /**
     * Each frame copies the animated int into the panel's layout height, so the panel grows or
     * shrinks on screen. The shape and grid versions below differ only in the panel they resize.
     */
    private ValueAnimator createColorAnimator(int startHeight, int endHeight){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight,endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = colorLayer.getLayoutParams();
                layoutParams.height = animatedValue;
                colorLayer.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    private ValueAnimator createShapeAnimator(int startHeight,int endHeight){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight,endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = shapeLayer.getLayoutParams();
                layoutParams.height = animatedValue;
                shapeLayer.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    private ValueAnimator createGridAnimator(int startHeight,int endHeight){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight,endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = gridLayer.getLayoutParams();
                layoutParams.height = animatedValue;
                gridLayer.setLayoutParams(layoutParams);
            }
        });
        return  valueAnimator;
    }

    private void maybeShowInterstitial(){
        this.adCounter++;

        // Example: the counter goes from 1 to 6 after five calls. After the reset to 0, six more
        // calls are needed. Each load reuses the one adRequest built in setupInterstitial. The load
        // is asynchronous: the listener shows the ad once it has loaded.
        if(adCounter==6){
            adCounter = 0;
            interstitialAd.loadAd(adRequest);
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
        }
    }

    /**
     * Must run before any maybeShowInterstitial call, because it creates both interstitialAd and
     * the shared adRequest.
     */
    private void setupInterstitial(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public  void onAdClosed(){
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public  void onAdLoaded(){
                super.onAdLoaded();
                // Shows the ad as soon as any load started by maybeShowInterstitial finishes.
                interstitialAd.show();
            }
        });
    }

    /**
     * Adds the banner inside the app bar with id topbar; onDestroy calls adView.destroy, so that
     * method depends on this one having run.
     */
    private void setupBannerAd(){
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AppBarLayout appBarLayout = findViewById(R.id.topbar);
        appBarLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * With write permission the collage is saved at once; without it, the save resumes in
     * onRequestPermissionsResult if the user grants the request.
     */
    private void saveCollage(){
        if(this.hasWritePermission()){
            maybeShowInterstitial();
            collageView.saveImage(HomeActivity.this);
        }else{
            requestWritePermission();
        }
    }

    /**
     * Uses colorAnimator, which is only assigned once the colour panel's pre-draw listener in
     * onCreate has run.
     */
    private void showColorLayout(){
        colorLayer.setVisibility(View.VISIBLE);
        colorAnimator.start();
    }

    /**
     * Starts the collapse from the panel's current height, so a panel that is halfway open shrinks
     * smoothly from where it is. The view is marked GONE only when the animation ends; until then
     * it still reports VISIBLE.
     */
    private void hideColorLayout(){
        ValueAnimator colorReverseAnimator = createColorAnimator(colorLayer.getHeight(),0);
        colorReverseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                colorLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        colorReverseAnimator.start();

    }

    private void showShapeLayout(){
        shapeLayer.setVisibility(View.VISIBLE);
        shapeAnimator.start();
    }

    private void hideShapeLayout(){
        ValueAnimator shapeReverseAnimator = createShapeAnimator(shapeLayer.getHeight(),0);
        shapeReverseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shapeLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        shapeReverseAnimator.start();
    }

    private void showGridLayout(){
        gridLayer.setVisibility(View.VISIBLE);
        gridAnimator.start();
    }

    private void hideGridLayout(){
        ValueAnimator gridLayoutReverseAnimator = createGridAnimator(gridLayer.getHeight(),0);
        gridLayoutReverseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gridLayer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        gridLayoutReverseAnimator.start();
    }

    private boolean hasReadPermission(){
        return (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermission(){
        return (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The reply arrives in onRequestPermissionsResult under readPermissionRequestCode.
     */
    private void requestReadPermission(){
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.READ_EXTERNAL_STORAGE)){
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},readPermissionRequestCode);
    }

    private void requestWritePermission(){
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.WRITE_EXTERNAL_STORAGE)){
        }

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},writePermissionRequestCode);
    }

    /**
     * Builds a new view action on each call; onStart passes one to start and onStop passes one to
     * end.
     */
    public Action buildAppIndexAction(){
        Thing object = new Thing.Builder().setName("Home Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    static final int pickRequestCode = 10001;
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is handled the same way: RESULT_OK passes the returned image URI
        // to the collage, and any other result shows a toast.
        if(resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            collageView.setCellImage(selectedImage);
        }
        else{
            Toast.makeText(this,"You haven't picked Image",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar  toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs first, so the interstitial objects exist before the first maybeShowInterstitial
        // call at the end of onCreate.
        setupInterstitial();

        if(!hasReadPermission()){
            requestReadPermission();
        }

        shapeLayer = findViewById(R.id.shape_layer);
        // Runs once, just before the first draw, and then removes itself. It hides the panel and
        // measures it with both specs UNSPECIFIED at size 0, which gives the panel's full natural
        // height; because the specs are equal, their argument order does not matter. That height
        // becomes the target of the expand animator.
        shapeLayer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                shapeLayer.getViewTreeObserver().removeOnPreDrawListener(this);
                shapeLayer.setVisibility(View.GONE);

                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                shapeLayer.measure(heightSpec,widthSpec);
                shapeAnimator = createShapeAnimator(0,shapeLayer.getMeasuredHeight());

                // Returning true lets the pending draw go ahead.
                return  true;
            }
        });

        colorLayer = findViewById(R.id.color_liner_layout);
        colorLayer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                colorLayer.getViewTreeObserver().removeOnPreDrawListener(this);
                colorLayer.setVisibility(View.GONE);

                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                colorLayer.measure(heightSpec,widthSpec);
                colorAnimator = createColorAnimator(0,colorLayer.getMeasuredHeight());

                return  true;
            }
        });

        gridLayer = findViewById(R.id.layout_grid);
        gridLayer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                gridLayer.getViewTreeObserver().removeOnPreDrawListener(this);
                gridLayer.setVisibility(View.GONE);

                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
                gridLayer.measure(heightSpec,widthSpec);
                gridAnimator = createGridAnimator(0, gridLayer.getMeasuredHeight());
                // Unlike the other two panels, the grid panel is opened right after it is
                // measured, so it is the one showing on start.
                showGridLayout();

                return  true;
            }
        });

        Button backgroundButton = findViewById(R.id.btn_colors);
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a panel first collapses whichever of the other two is visible. Because a
                // collapsing panel stays VISIBLE until its animation ends, a click during that
                // time starts another collapse instead of opening it.
                maybeShowInterstitial();

                if(colorLayer.getVisibility() == View.GONE){
                    if(shapeLayer.getVisibility() == View.VISIBLE) {
                        hideShapeLayout();
                    }

                    if(gridLayer.getVisibility() == View.VISIBLE) {
                        hideGridLayout();
                    }

                    showColorLayout();
                }else{
                    hideColorLayout();
                }
            }
        });

        Button gridButton = findViewById(R.id.btn_grids);
        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowInterstitial();

                if(gridLayer.getVisibility() == View.GONE) {
                    if(shapeLayer.getVisibility() == View.VISIBLE) {
                        hideShapeLayout();
                    }

                    if(colorLayer.getVisibility() == View.VISIBLE) {
                        hideColorLayout();
                    }

                    showGridLayout();
                }
                else {
                    hideGridLayout();
                }
            }
        });

        Button shapeButton = findViewById(R.id.btn_shapes);
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowInterstitial();

                if(shapeLayer.getVisibility() == View.GONE) {
                    if(colorLayer.getVisibility() == View.VISIBLE) {
                        hideColorLayout();
                    }

                    if(gridLayer.getVisibility() == View.VISIBLE) {
                        hideGridLayout();
                    }

                    showShapeLayout();

                } else {
                    hideShapeLayout();
                }
            }
        });

        Button saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maybeShowInterstitial();
                saveCollage();
            }
        });
        borderSeekBar = findViewById(R.id.seekBar_border);
        // The slider value from 0 to 100 is passed straight to setBorderWidth.
        borderSeekBar.setMax(100);
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider changes are ignored while the collage has no cells.
                if(collageView.getCellCount()>0){
                    collageView.setBorderWidth(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        int []colorsBtn={R.id.btn_col_1,R.id.btn_col_2,R.id.btn_col_3,R.id.btn_col_4,R.id.btn_col_5,R.id.btn_col_6,R.id.btn_col_7,R.id.btn_col_8,R.id.btn_col_9,R.id.btn_col_10,R.id.btn_col_11,
                R.id.btn_col_12,R.id.btn_col_13,R.id.btn_col_14,R.id.btn_col_15,R.id.btn_col_16,R.id.btn_col_17,R.id.btn_col_18,R.id.btn_col_19};

        // Button i passes index i, from 0 to 18, to setBorderColor. The panel closes after each
        // click, even when there are no cells to change.
        for (int i=0;i<colorsBtn.length;i++){
            final Button colorButton = findViewById(colorsBtn[i]);
            colorButton.setElevation(10);
            final int colorIndex = i;
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if(collageView.getCellCount() > 0){
                        collageView.setBorderColor(colorIndex);
                        collageView.invalidate();
                    }
                    hideColorLayout();
                }
            });
        }
        int[] shapeButtons = {R.id.no_border,R.id.no_rounded,R.id.one_corner,R.id.two_corner,R.id.four_corner,R.id.circle,R.id.circe_1,R.id.stamp,R.id.hexa,R.id.double_hexa,R.id.love,R.id.drop};
        // The twelve shape buttons pass indexes 0 to 11 to setCellShape in array order, so
        // reordering the array changes which shape each button picks.
        for(int i = 0;i<shapeButtons.length;i++){
            ImageButton shapeBtn = findViewById(shapeButtons[i]);
            shapeBtn.setElevation(10);
            final int cellShape = i;
            shapeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(collageView.getCellCount() > 0){
                        collageView.setCellShape(cellShape);
                    }
                    hideShapeLayout();
                }
            });

        }
        int [] layoutButtons = {R.id.frame2,R.id.frame3,R.id.frame4,R.id.frame5,R.id.frame6,R.id.frame7,R.id.frame8,R.id.frame9,R.id.frame10,R.id.frame11,R.id.frame12,R.id.frame13};
        // The twelve layout buttons pass indexes 0 to 11 to loadTemplate, in the order of the
        // frame ids.
        for(int i=0;i<layoutButtons.length;i++){
            ImageButton layoutBtn = findViewById(layoutButtons[i]);
            layoutBtn.setElevation(10);
            final int layoutIndex = i;
            layoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    hideGridLayout();

                    // Switching layouts while images are present needs the user to confirm first;
                    // choosing no leaves the current template unchanged.
                    if(collageView.hasImages()){

                        new AlertDialog.Builder(HomeActivity.this)
                                .setTitle("Change layout")
                                .setMessage("All added images will be lost. Do you still want to change ?")
                                .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        collageView.loadTemplate(layoutIndex);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                    else{
                        collageView.loadTemplate(layoutIndex);
                    }

                }
            });
        }

        CheckBox applyToAllBackground = findViewById(R.id.check_all_bg);
        // Set before the listener is attached, so this initial check does not call collageView,
        // which is not created until further down.
        applyToAllBackground.setChecked(true);
        applyToAllBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                collageView.setApplyToAll(isChecked);
            }
        });

        CheckBox applyAll = findViewById(R.id.check_all_shape);
        applyAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                collageView.setMultiSelect(isChecked);
            }
        });

        placeholderLayout = findViewById(R.id.image_placeholder);
        // Created after the listeners that use it are attached; those listeners only run on later
        // user input, by which time this field is set.
        collageView = new SmartGridView(this);
        popUpLayout = findViewById(R.id.pop_up);
        collageView.bindControls(this,popUpLayout);
        placeholderLayout.addView(collageView);

        // Fills the singleton's shape list so getShapeResource can work, and does so before the
        // first template load.
        CollageStyles.getInstance().loadShapes();
        // nextInt(4) returns 0 to 3, so the starting template is 6 to 9; for example, 2 gives
        // template 8, the same index the frame8 button passes.
        collageView.loadTemplate(new Random().nextInt(4) + 6);
        // Built here, connected in onStart, which runs after onCreate, and disconnected in onStop.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // This call moves the counter from 1 to 2.
        maybeShowInterstitial();
        setupBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // This item only advances the ad counter and consumes the event; the other branches go on
        // to the superclass call at the end.
        if (id == R.id.menu_items) {
            maybeShowInterstitial();
            return true;
        }
        else if(id == R.id.action_save){
            saveCollage();
        }
        else if(id == R.id.action_effects){
            maybeShowInterstitial();
            collageView.showEffectDialog();
        }else if(id == R.id.action_rotate){
            maybeShowInterstitial();
            collageView.rotateSelected();
        }
        else if (id == R.id.action_follow) {
            maybeShowInterstitial();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If no installed activity can handle the app-specific URI, it is replaced with the
            // https page, so startActivity has a handler.
            intent.setData(Uri.parse("fb://page/000000000000000"));
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                intent.setData(Uri.parse("https://www.facebook.com/examplepage"));
            }
            startActivity(intent);
        }
        else if(id == R.id.action_rate){
            maybeShowInterstitial();
            Intent rateApp = new Intent(Intent.ACTION_VIEW);
            rateApp.setData(Uri.parse("market://search?q=pub:ExampleStudio"));
            startActivity(rateApp);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String []permissions,int[]grantResults){

        if(requestCode == readPermissionRequestCode){
            // grantResults is empty when the request is interrupted, so the length check comes
            // before reading the first entry.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(HomeActivity.this,"Permission granted", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(HomeActivity.this,"Oops you just denied the permission. App cannot load images from the gallery", Toast.LENGTH_LONG).show();
            }
        }
        else if(requestCode == writePermissionRequestCode){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Finishes the save that saveCollage put off while it waited for write permission.
                maybeShowInterstitial();
                collageView.saveImage(HomeActivity.this);
            }else{
                Toast.makeText(HomeActivity.this,"Oops you just denied the permission. App won't be able to save collage in the gallery", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the client and opens the app-index session; onStop ends the session and then
        // disconnects, in the reverse order.
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient,buildAppIndexAction());
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen also counts towards the next interstitial.
        maybeShowInterstitial();
        AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
        apiClient.disconnect();
    }

}
