/*
 * Hosts a photo-editing screen. The image file named by the "path" extra is decoded and placed as
 * a movable sticker in the central layout, a horizontal list swaps the drawable shown in imgEdit,
 * and a seek bar and color picker change the alpha and tint of whichever sticker was last
 * double-tapped. selectedStickerView links these controls: a double-tap sets it, removing that
 * sticker or tapping the layout clears it, and the opacity and color buttons refuse to act while
 * it is null. The photo button launches the gallery or camera, and onActivityResult passes the
 * picked image to a square uCrop whose output is shown in imgEdit. Saving hides sticker controls,
 * screenshots the layout to a timestamped JPEG and opens the viewer with that path.
 */
package com.example.admin3.photosuit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EditPhoto extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the last saved screenshot, set by saveScreen and passed to the viewer
     * activity under "key".
     */
    String path;
    /**
     * Request codes for the camera and gallery intents; onActivityResult tells them apart from
     * UCrop.REQUEST_CROP by these values.
     */
    static final int CAMERA_CAPTURE = 1;
    /**
     * Sent to the viewer under "dltkey"; nothing in this class assigns it, so it carries its
     * default value.
     */
    int numberData;
    private SeekBar sb_value;
    final int PICK_IMAGE_REQUEST = 2;
    private View vMenu, vSubMenu, vOpacity, vHair;
    private ImageView imgEdit;
    private Context mContext;
    private RecyclerView mRecyclerHairView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HLVAdapter mAdapter;

    /**
     * Every sticker added by addPhoto, in insertion order; an entry leaves the list only when its
     * removeView callback fires.
     */
    private ArrayList<StickerView> arrayList = new ArrayList<StickerView>();

    private RelativeLayout relativeLayout;
    /**
     * The sticker the opacity and color controls act on; null means nothing is selected.
     */
    private StickerImageView selectedStickerView = null;

    private List<Integer> alImage;
    /**
     * Target or source image URI, shared between the camera and gallery launchers,
     * onActivityResult and performCrop.
     */
    private Uri picUri;

    static {
        // Loads the native library once, when the class is first loaded and before any instance
        // exists; if it is missing, an UnsatisfiedLinkError stops the class from loading.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        AppUtils.showFullScreenAd(this);
        AppUtils.showBannerAd((AdView) findViewById(R.id.ad_view), this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);

        mContext = getApplicationContext();

        // Assumes the launching intent carries a "path" extra; decodeFile returns null if the file
        // cannot be decoded.
        File image = new File(getIntent().getStringExtra("path"));
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);

        vMenu = findViewById(R.id.view_menu);
        vSubMenu = findViewById(R.id.view_submenu);
        vOpacity = findViewById(R.id.view_opacity);
        vHair = findViewById(R.id.view_hair);
        findViewById(R.id.view_mphoto).setOnClickListener(this);
        findViewById(R.id.view_mhair).setOnClickListener(this);
        findViewById(R.id.view_mcolor).setOnClickListener(this);
        findViewById(R.id.view_mopacity).setOnClickListener(this);
        findViewById(R.id.iv_opacity_close).setOnClickListener(this);


        // Installs a VM policy with no detections, replacing any earlier one, so StrictMode VM
        // checks such as file URI exposure are off for this process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // This layout is both the sticker container and the area captured by saveScreen, so only
        // its contents end up in the saved image.
        relativeLayout = (RelativeLayout) findViewById(R.id.reativeSave);
        relativeLayout.setOnClickListener(this);

        alImage = new ArrayList<Integer>(
                Arrays.asList(R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4));

        mRecyclerHairView = (RecyclerView) findViewById(R.id.recycler_hairview);
        mRecyclerHairView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerHairView.setLayoutManager(mLayoutManager);
        mAdapter = new HLVAdapter(this, alImage);
        mRecyclerHairView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(new HLVAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // Swaps the drawable in imgEdit to the tapped entry's resource; the sticker
                // stickers stay unchanged.
                imgEdit.setImageDrawable(getResources().getDrawable(alImage.get(position)));
            }
        });

        // Shows the first entry (b1) until the user picks another.
        imgEdit.setImageDrawable(getResources().getDrawable(alImage.get(0)));

        sb_value = (SeekBar) findViewById(R.id.seekBar);
        // 0..255 matches the Drawable alpha range, so the progress value is used directly as
        // alpha; starting at 255 means fully opaque.
        sb_value.setMax(255);
        sb_value.setProgress(255);

        // The listener is attached after setProgress, so the initial value does not trigger the
        // "no selection" toast.
        sb_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedStickerView != null) {
                    Drawable drawable = selectedStickerView.getImageDrawable();
                    drawable.setAlpha(sb_value.getProgress());
                    // Setting the same drawable back makes the view refresh with the new alpha.
                    selectedStickerView.setImageDrawable(drawable);
                } else {
                    Toast.makeText(getApplicationContext(), "Touch hairstyle to change opacity", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Added last, after the layout and listeners exist, because addPhoto adds the sticker to
        // relativeLayout.
        addPhoto(bitmap);
    }

    private void addPhoto(Bitmap bitmap) {
        final StickerImageView iv_sticker = new StickerImageView(this);
        // Called before the new sticker joins the list, so only the existing stickers get their
        // controls hidden.
        hiddenAllSticker();
        arrayList.add(iv_sticker);
        iv_sticker.setImageBitmap(bitmap);
        // Size is in pixels, 400 by 400, centered in the container.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                400, 400);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_sticker.setLayoutParams(layoutparams);
        relativeLayout.addView(iv_sticker);
        iv_sticker.setListner(new StickerView.DoubleClickListner() {
            @Override
            public void onDoubleClick(View v) {
                // Double-tap makes this sticker the target for opacity and color, then hides every
                // sticker's controls and shows only this one's.
                selectedStickerView = (StickerImageView) v;
                hiddenAllSticker();
                selectedStickerView.showView();
            }

            @Override
            public void removeView(View v) {
                // Clears the selection when the removed sticker was the selected one, so later
                // edits do not act on a view no longer shown.
                if (selectedStickerView == v) {
                    selectedStickerView = null;
                }
                arrayList.remove(v);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Hides sticker controls first so the handles are not captured in the screenshot.
                hiddenAllSticker();
                if (!saveScreen()) {
                    Toast.makeText(getApplicationContext(), "Picture not saved", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(getApplicationContext(), viewImage.class);
                intent.putExtra("key", path);
                intent.putExtra("dltkey", numberData);
                startActivity(intent);
                // The full-screen ad is shown, then a new one is requested for the next time.
                AppUtils.viewNowFullScreenAd(this);
                AppUtils.showFullScreenAd(this);
                break;
            case android.R.id.home:
                alertMessage();
                break;

        }
        // Both handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private void hiddenAllSticker() {
        // Only stickers whose flag is 0 are changed; each is set to 1, so a later pass skips it.
        for (StickerView sticker : arrayList) {
            if (sticker.flag == 0) {
                sticker.flag = 1;
                sticker.setControlItemsHidden(true);
            }
        }
    }

    private boolean saveScreen() {

        try {
            // mkdir returns false when the folder already exists; the result is not checked, so
            // saving goes on either way.
            createFolder(getResources().getString(R.string.app_name));
            // Builds <external storage>/<app name>/image<millis>.jpg, so each save gets a new file
            // name.
            path = new File(Environment
                    .getExternalStorageDirectory(), getResources().getString(R.string.app_name))
                    + "/image" + System.currentTimeMillis() + ".jpg";
            Bitmap b = Utils.takeScreenShot(findViewById(R.id.reativeSave));
            return Utils.savePic(b, path);

        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean createFolder(String foldername) {
        String myfolder = Environment
                .getExternalStorageDirectory() + "/" + foldername;
        File f = new File(myfolder);
        return f.mkdir();
    }

    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(this);
        pictureDialog.setTitle("Choose Photo");
        String[] pictureDialogItems = {
                "Select from Gallery",
                "Capture from Camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "which" is the index into pictureDialogItems: 0 for gallery, 1 for
                        // camera.
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary();
                                break;
                            case 1:
                                takePhotoFromCamera();
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }


    public void takePhotoFromCamera() {

        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On Lollipop and later the camera writes the full-size image to picture.jpg through a
            // FileProvider URI set here; earlier versions read the thumbnail in onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture.jpg";
                File imageFile = new File(imageFilePath);
                picUri = FileProvider.getUriForFile(EditPhoto.this, "com.nsquare.photo.background.eraser.provider", imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            }
            startActivityForResult(takePictureIntent, CAMERA_CAPTURE);
        }
        // respond to users whose devices do not support the capture action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            Toast.makeText(this, "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
        }
    }


    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, PICK_IMAGE_REQUEST);
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        // insertImage stores the bitmap in the media store and returns its content URI as a
        // string, which is parsed back into a Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE) {
                // before Lollipop the camera returns only a thumbnail in the extras
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Below Lollipop picUri was never set by takePhotoFromCamera, so the thumbnail
                    // is saved to the media store to get a URI; on Lollipop and later picUri
                    // already points at the written file.
                    picUri = getImageUri(this, (Bitmap) data.getExtras().get("data"));
                }
                performCrop();
            } else if (requestCode == PICK_IMAGE_REQUEST) {
                picUri = data.getData();
                Log.d("uriGallery", picUri.toString());
                performCrop();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                // The cropped image replaces the drawable in imgEdit, not a sticker.
                imgEdit.setImageURI(resultUri);
            }
        }
    }

    private void performCrop() {
        // Each crop writes to a new cache file named by the current time; the 16:16 ratio forces a
        // square crop.
        UCrop.of(picUri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".png")))
                .withAspectRatio(16, 16)
                .start(EditPhoto.this);
    }

    public void alertMessage() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Finishes first; the ad calls then run on the finishing activity.
                        finish();
                        AppUtils.viewNowFullScreenAd(EditPhoto.this);
                        AppUtils.showFullScreenAd(EditPhoto.this);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(EditPhoto.this, R.style.MyAlertDialogStyle1);
        builder.setTitle("Discard changes ");
        builder.setMessage("Are you sure you want to back?").setPositiveButton("DISCARD", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back only closes the screen through the dialog's DISCARD button.
        alertMessage();
    }

    @Override
    public void onClick(View v) {

        // Separate if blocks rather than else-if; each compares the view id, and the early returns
        // stop the opacity and color branches when nothing is selected.
        if (v.getId() == R.id.view_mphoto) {
            showPictureDialog();
        }

        if (v.getId() == R.id.view_mhair) {
            vMenu.setVisibility(View.GONE);
            vSubMenu.setVisibility(View.VISIBLE);
            vHair.setVisibility(View.VISIBLE);
        }

        if (v.getId() == R.id.view_mopacity) {
            if (selectedStickerView == null) {
                Toast.makeText(getApplicationContext(), "Touch hairstyle to change opacity", Toast.LENGTH_SHORT).show();
                return;
            }
            vMenu.setVisibility(View.GONE);
            vSubMenu.setVisibility(View.VISIBLE);
            vOpacity.setVisibility(View.VISIBLE);
        }

        if (v.getId() == R.id.view_mcolor) {
            if (selectedStickerView == null) {
                Toast.makeText(getApplicationContext(), "Touch hairstyle to change opacity", Toast.LENGTH_SHORT).show();
                return;
            }
            openColorDialog();
        }

        // Tapping the container resets the menus to the main bar and drops the selection, which
        // ends any opacity or color editing.
        if (v.getId() == R.id.imgEdit || v.getId() == R.id.reativeSave) {
            vMenu.setVisibility(View.VISIBLE);
            vSubMenu.setVisibility(View.GONE);
            vOpacity.setVisibility(View.GONE);
            vHair.setVisibility(View.GONE);

            hiddenAllSticker();
            selectedStickerView = null;
        }

        if (v.getId() == R.id.iv_opacity_close) {
            vMenu.setVisibility(View.VISIBLE);
            vSubMenu.setVisibility(View.GONE);
            vOpacity.setVisibility(View.GONE);
            vHair.setVisibility(View.GONE);

            hiddenAllSticker();
            selectedStickerView = null;
        }
    }

    private void openColorDialog() {
        // Starts the picker at color 0; the chosen color is applied as a MULTIPLY filter, tinting
        // the sticker while keeping its shading.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        if (selectedStickerView != null) {
                            Drawable drawable = selectedStickerView.getImageDrawable();
                            drawable.setColorFilter( new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                            selectedStickerView.setImageDrawable(drawable);
                        }else {
                            Toast.makeText(getApplicationContext(), "Touch hairstyle to change opacity", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        Toast.makeText(getApplicationContext(), "Action canceled!", Toast.LENGTH_SHORT).show();
                    }
                });
        dialog.show();
    }

    /**
     * Maps progress 0..200 around a neutral 100 to a filter; values outside that range make the
     * alpha fall outside 0..255.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        PorterDuffColorFilter colorFilter;
        if (progress >= 100) {
            // Above 100, a white overlay brightens: progress 150 gives (50 * 255) / 100 = 127
            // alpha drawn SRC_OVER.
            int value = (progress - 100) * 255 / 100;
            colorFilter = new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            // Below 100, a black layer darkens only opaque pixels via SRC_ATOP: progress 40 gives
            // (60 * 255) / 100 = 153 alpha.
            int value = (100 - progress) * 255 / 100;
            colorFilter = new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
        return colorFilter;
    }
}
