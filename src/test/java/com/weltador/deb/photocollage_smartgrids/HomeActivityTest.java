/*
 * Drives HomeActivity through Robolectric the way a user would. Each test starts it with
 * TestHost.start, which builds and sets up the activity and then runs the main looper until the
 * collage is idle. The test then reads views by id. The tests check three things: the starting
 * screen, the storage permission request with the toast for each answer, and how the three panel
 * buttons open and close their panels. Clicks go through click, which runs the main looper on, so
 * each panel's change has finished before its visibility and height are read.
 */
package com.weltador.deb.photocollage_smartgrids;

import static com.weltador.deb.photocollage_smartgrids.TestHost.collage;
import static com.weltador.deb.photocollage_smartgrids.TestHost.field;
import static com.weltador.deb.photocollage_smartgrids.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The jobs of the main screen, each run from HomeActivity as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsToolbarMenuAdAndAnEmptyRandomTemplateWithTheGridPanelOpen() {
        HomeActivity activity = TestHost.start().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_effects));
        AppBarLayout topbar = (AppBarLayout) activity.findViewById(R.id.topbar);
        // Only the app bar's last child is checked, so any view added to the app bar after the
        // banner would fail this test.
        assertTrue(topbar.getChildAt(topbar.getChildCount() - 1) instanceof AdView);

        SmartGridView collage = collage(activity);
        assertSame(activity.findViewById(R.id.image_placeholder), collage.getParent());
        // The starting template is chosen at random, so the test accepts the whole range of 8 to
        // 11 cells rather than one count.
        assertTrue(collage.getCellCount() >= 8 && collage.getCellCount() <= 11);
        assertFalse(collage.hasImages());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_grid).getVisibility());
        // A height above zero shows the panel was also laid out, not only marked visible.
        assertTrue(activity.findViewById(R.id.layout_grid).getHeight() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.color_liner_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shape_layer).getVisibility());
    }

    @Test
    public void startAsksForReadPermissionAndToastsTheAnswer() {
        HomeActivity activity = TestHost.start().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(23, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Both answers are passed straight to the callback with request code 23. The latest toast
        // is read after each one, so the second assertion sees only the denial's message.
        activity.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(23, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission. App cannot load images from the gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panelButtonsToggleTheirPanelAndOpeningOneClosesTheOthers() {
        HomeActivity activity = TestHost.start().get();
        View colors = activity.findViewById(R.id.color_liner_layout);
        View shapes = activity.findViewById(R.id.shape_layer);
        View grids = activity.findViewById(R.id.layout_grid);

        // The screen starts with the grid panel open, so opening colors first also checks that the
        // open panel closes.
        click(activity, R.id.btn_colors);
        assertVisible(colors, true);
        assertVisible(grids, false);

        click(activity, R.id.btn_shapes);
        assertVisible(shapes, true);
        assertVisible(colors, false);

        click(activity, R.id.btn_grids);
        assertVisible(grids, true);
        assertVisible(shapes, false);

        // A second click on the open panel's button closes it, which leaves all three panels
        // closed.
        click(activity, R.id.btn_grids);
        assertVisible(grids, false);
    }

    static void click(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        // performClick only starts the work. Idling the main looper for two seconds of simulated
        // time runs what was posted, so visibility and height are final when read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertVisible(View panel, boolean open) {
        assertEquals(open ? View.VISIBLE : View.GONE, panel.getVisibility());
        // Only an open panel must have a height above zero. A gone panel's height is not read,
        // since it may keep its last laid-out size.
        if (open) assertTrue(panel.getHeight() > 0);
    }
}
