/*
 * Drives EditPhoto under Robolectric and opens it afresh before every test with a 90x90 green PNG
 * from the cache dir. Each test acts only through clicks, touches, dialog buttons and activity
 * results, then checks views, toasts, started intents and files. The helpers keep the paused main
 * looper in step: every click idles it at once and every touch advances it 50 ms, so posted work
 * and gesture timers have run before the next assertion. The sticker under test is always the
 * canvas's child 1, and its delete control is that sticker's child 2.
 */
package com.example.admin3.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** EditPhoto's jobs, each run as a user runs it on the editor opened with a photo file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {

    private EditPhoto activity;
    private ViewGroup canvas;
    /**
     * Read again on every open, so it always belongs to the latest activity.
     */
    private StickerImageView sticker;

    @Before
    public void open() throws Exception {
        open(photo("photo.png", Color.GREEN));
    }

    private void open(Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhoto.class);
        // setup runs create, start, resume and visible, so the views are laid out and have sizes
        // before any assertion.
        activity = Robolectric.buildActivity(EditPhoto.class, intent.putExtra("path", photo.getPath())).setup().get();
        idle(0);
        canvas = (ViewGroup) activity.findViewById(R.id.reativeSave);
        // Child 1 is taken to be the photo sticker that EditPhoto adds on open; the tests break if
        // that order changes.
        sticker = (StickerImageView) canvas.getChildAt(1);
    }

    private static Uri photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the colours exact, which the later green and blue pixel checks rely on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void idle(int millis) {
        // Advances the paused looper's clock by millis and runs everything due by then; with 0 it
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle(0);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Built at the current uptime and sent through full dispatch, so the parent's handling and
        // the sticker's onTouchEvent both run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Each 50 ms step keeps two taps well inside the double-tap timeout and still lets the
        // event times advance.
        idle(50);
    }

    private void doubleTap() {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The point is 10 px inside the sticker's top-left corner, in canvas coordinates, so
            // the touch lands on the sticker rather than the bare canvas.
            touch(canvas, action, sticker.getX() + 10, sticker.getY() + 10);
        }
    }

    private boolean controlsShow() {
        // Child 2 is the delete control, which is hidden together with the border.
        return sticker.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    private int hairstyle() {
        // Robolectric's shadow records which resource the drawable was loaded from, so the
        // hairstyle is compared by drawable id.
        return shadowOf(((ImageView) view(R.id.imgEdit)).getDrawable()).getCreatedFromResId();
    }

    /** Opacity is refused as it is with nothing selected: a toast, and no panel. */
    private void assertNothingSelected() {
        click(R.id.view_mopacity);
        assertEquals("Touch hairstyle to change opacity", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.view_opacity).getVisibility());
    }

    @Test
    public void opensWithThePhotoAsACentredStickerOverTheFirstHairstyle() {
        // The mask keeps only the home-as-up bit, which must be set.
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(view(R.id.save).isShown());
        assertEquals(R.drawable.b1, hairstyle());
        assertEquals(400, sticker.getWidth());
        // Centred horizontally: the left edge plus half of the 400 px width must equal the canvas
        // midpoint.
        assertEquals(canvas.getWidth() / 2, sticker.getLeft() + 200);
        assertTrue(controlsShow());

        // A file that is not an image still opens, leaving a BitmapDrawable whose bitmap is null.
        open(Uri.fromFile(new File("pom.xml")));
        assertNull(((BitmapDrawable) sticker.getImageDrawable()).getBitmap());
    }

    @Test
    public void upOrBackAsksBeforeDiscarding() {
        // The Up button arrives as the menu item android.R.id.home.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard changes ", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnTheCanvasClosesThePanelsAndClearsTheSelection() {
        // The sticker is selected and the hair panel opened first, so the canvas tap has both a
        // selection and a panel to clear.
        doubleTap();
        click(R.id.view_mhair);
        click(R.id.reativeSave);
        assertTrue(view(R.id.view_menu).isShown());
        assertEquals(View.GONE, view(R.id.view_submenu).getVisibility());
        assertEquals(View.GONE, view(R.id.view_hair).getVisibility());
        assertFalse(controlsShow());
        assertNothingSelected();
    }

    @Test
    public void brightnessLaysWhiteOverAboveAHundredAndBlackBelow() {
        // The expected alphas fit 2.55 times the distance from 100: 150 is 50 above and gives 127
        // (127.5 truncated) in white, and 40 is 60 below and gives 153 in black.
        assertEquals(new PorterDuffColorFilter(Color.argb(127, 255, 255, 255), PorterDuff.Mode.SRC_OVER),
                EditPhoto.setBrightness(150));
        assertEquals(new PorterDuffColorFilter(Color.argb(153, 0, 0, 0), PorterDuff.Mode.SRC_ATOP),
                EditPhoto.setBrightness(40));
    }

    @Test
    public void aDoubleTapSelectsTheStickerADragMovesItAndDeleteRemovesIt() {
        // The canvas tap clears the selection that opening leaves, so the double tap below is what
        // selects the sticker.
        click(R.id.reativeSave);
        doubleTap();
        assertTrue(controlsShow());

        // y is taken 10 px down so both touches fall inside the sticker; x is its left edge.
        float x = sticker.getX(), y = sticker.getY() + 10;
        touch(canvas, MotionEvent.ACTION_DOWN, x + 10, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 60, y);
        // The finger moves 60 minus 10, that is 50 px, and the sticker must move exactly as far.
        assertEquals(x + 50, sticker.getX(), 0.01);
        // Had the canvas handled the drag as a tap, the controls would now be hidden.
        assertTrue("the touch stays with the sticker", controlsShow());

        sticker.getChildAt(2).performClick();
        // Delete detaches the sticker, and the selection must be gone, so opacity is refused
        // again.
        assertNull(sticker.getParent());
        assertNothingSelected();
    }

    @Test
    public void opacityActsOnTheSelectedStickerOnly() {
        assertNothingSelected();
        doubleTap();
        click(R.id.view_mopacity);
        assertTrue(view(R.id.view_opacity).isShown());
        ((SeekBar) view(R.id.seekBar)).setProgress(100);
        // The drawable's alpha takes the bar's value unchanged.
        assertEquals(100, sticker.getImageDrawable().getAlpha());

        click(R.id.iv_opacity_close);
        assertTrue(view(R.id.view_menu).isShown());
        assertNothingSelected();
    }

    @Test
    public void colorTintsTheSelectedStickerOnly() {
        click(R.id.view_mcolor);
        // With nothing selected, Color opens no dialog at all, whereas opacity shows a toast.
        assertNull(ShadowDialog.getLatestDialog());

        doubleTap();
        click(R.id.view_mcolor);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View saturationAndValue = dialog.findViewById(R.id.ambilwarna_viewSatBri);
        // A touch at the right edge and top of the saturation-value square picks full saturation
        // and brightness; with the hue the dialog starts on, pure red is expected.
        touch(saturationAndValue, MotionEvent.ACTION_DOWN, saturationAndValue.getWidth(), 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // MULTIPLY tints the photo by the colour rather than painting over it.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY),
                sticker.getImageDrawable().getColorFilter());

        click(R.id.view_mcolor);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("Action canceled!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedHairstyleFromTheRowGoesOnTheCanvas() {
        click(R.id.view_mhair);
        RecyclerView row = (RecyclerView) view(R.id.recycler_hairview);
        assertTrue(row.isShown());
        // Four items are laid out, and the fourth has a top of 0, so all of them sit in one
        // horizontal row.
        assertEquals(4, row.getChildCount());
        assertEquals(0, row.getChildAt(3).getTop());
        // Position 2 must put drawable b3 on the canvas.
        row.getChildAt(2).performClick();
        assertEquals(R.drawable.b3, hairstyle());
    }

    @Test
    public void saveWritesWhatTheCanvasShowsToANewJpegAndShowsIt() {
        click(R.id.save);
        // The controls are hidden before the capture, so the saved picture has no border or Delete
        // label.
        assertFalse(controlsShow());
        Intent shown = shadowOf(activity).getNextStartedActivity();
        File saved = new File(shown.getStringExtra("key"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Hairstyle Editor");
        assertEquals(folder, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        // Masking off each channel's low 4 bits tolerates JPEG colour drift. The centre must be
        // the green photo, and the point 250 px to the left, beyond the sticker's 200 px
        // half-width, must show what lies behind it.
        assertEquals(0xFF00F000, picture.getPixel(x, y) & 0xFFF0F0F0);
        assertEquals(0xFF603010, picture.getPixel(x - 250, y) & 0xFFF0F0F0);

        viewImage viewer = Robolectric.buildActivity(viewImage.class, shown).setup().get();
        ImageView image = (ImageView) viewer.findViewById(R.id.img_view);
        // The viewer decodes the file at full size, so its height equals the canvas height.
        assertEquals(canvas.getHeight(), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        // The clock moves 5 ms before the second save, which must add a file rather than replace
        // the first.
        idle(5);
        click(R.id.save);
        assertEquals(2, folder.list().length);
    }

    private Intent choosePhotoFrom(int which) {
        click(R.id.view_mphoto);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent result(Intent request, int code, Intent data) {
        // Delivers the result as if the started activity had returned, then gives whatever the
        // editor starts next, or null if it starts nothing.
        shadowOf(activity).receiveResult(request, code, data);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraIsCroppedSquareAndShown() throws Exception {
        Intent pick = choosePhotoFrom(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = photo("picked.png", Color.BLUE);
        Intent crop = result(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Equal X and Y values mean a square crop; the defaults 0 and 1 make the check fail if
        // either value is missing.
        assertEquals(crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1), 0);

        Intent capture = choosePhotoFrom(1);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.nsquare.photo.background.eraser.provider/external/picture.jpg", output.toString());
        // The camera result carries no data, so the crop must start from the output URI handed to
        // the camera.
        crop = result(capture, Activity.RESULT_OK, null);
        assertEquals(output, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // The crop output is the blue photo, which must replace the image in imgEdit.
        result(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, picked));
        assertEquals(Color.BLUE, ((BitmapDrawable) ((ImageView) view(R.id.imgEdit)).getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aCancelledPickChangesNothing() {
        // A cancelled pick starts no crop, and the first hairstyle stays.
        assertNull(result(choosePhotoFrom(0), Activity.RESULT_CANCELED, null));
        assertEquals(R.drawable.b1, hairstyle());
    }
}
