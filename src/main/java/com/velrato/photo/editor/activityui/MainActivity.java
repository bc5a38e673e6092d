/*
 * Runs the photo editing screen. It loads the image whose URI arrives in the "path" extra into
 * ivPhoto and lets the user add bitmap stickers, text stickers and color filters over it, then
 * saves the layered result. Each bitmap sticker is its own StickerView child of lout_capture,
 * tracked in mViews, with mCurrentView as the one in edit mode. Text stickers all live inside the
 * single library stickerView. onActivityResult dispatches replies by request code: 4 adds a
 * sticker asset, 6 adds text, and 1 closes the editor after the saved-image screen. Saving takes
 * stickers out of edit mode, locks stickerView, renders lout_capture to a PNG and opens
 * SaveImageACtivity with that file path.
 */
package com.velrato.photo.editor.activityui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.adapterui.FilterListAdapter;
import com.velrato.photo.editor.adapterui.StickerCategoryAdapter;
import com.velrato.photo.editor.customview.Constant;
import com.velrato.photo.editor.customview.Effects;
import com.velrato.photo.editor.customview.Touch;
import com.velrato.photo.editor.sticker.view.BubbleTextView;
import com.velrato.photo.editor.sticker.view.StickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.phonenix.sticker.BitmapStickerIcon;
import com.phonenix.sticker.DeleteIconEvent;
import com.phonenix.sticker.FlipHorizontallyEvent;
import com.phonenix.sticker.Sticker;
import com.phonenix.sticker.TextSticker;
import com.phonenix.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
    ImageView ivPhoto,ivBack,ivSave;
    Uri path;
    String[] stickerCategories;
    LinearLayoutManager linearLayoutManager;
    RecyclerView listSticker,listFilter;
    StickerCategoryAdapter stickerCategoryAdapter;
    FilterListAdapter filterListAdapter;

    RelativeLayout lout_capture;
    /**
     * Screen size in pixels, read in initWidgets. It gives stickerView its bounds and sets the
     * width limit for new text stickers.
     */
    int width = 0, height = 0;
    /**
     * Absolute path of the last PNG written by CapturePhoto, or null when that write failed;
     * saveimage.onPostExecute reads it to choose between the failure toast and the result screen.
     */
    String savepath;

    LinearLayout loutOpacity;
    SeekBar seekOpacity;

    /**
     * Bitmap StickerView children now in lout_capture, in add order. onTop reorders this list and
     * onDeleteClick removes from it.
     */
    private ArrayList<View> mViews;
    /**
     * Bitmap sticker now in edit mode and the target of the opacity seek bar, or null before the
     * first one is added.
     */
    private StickerView mCurrentView;
    private BubbleTextView mCurrentEditTextView;
    private com.phonenix.sticker.StickerView stickerView;
    /**
     * Width in pixels of the delete icon, taken in initSticker; text stickers are made this much
     * narrower than the screen.
     */
    private int stickerIconWidth;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because a window feature such as no-title
        // must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initWidgets();
    }

    public void initWidgets() {
        // The image URI comes as a string extra from the launching screen and is kept for the
        // Glide load below.
        path = Uri.parse(getIntent().getStringExtra("path"));
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm with the display size in pixels, used later for the sticker bounds
        // and the text sticker width.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        stickerView = findViewById(R.id.sticker_view);

        loutOpacity = findViewById(R.id.loutOpacity);
        seekOpacity = findViewById(R.id.seekOpacity);

        lout_capture = findViewById(R.id.lout_capture);
        ivBack = findViewById(R.id.ivBack);
        ivSave = findViewById(R.id.ivSave);

        ivPhoto = findViewById(R.id.ivPhoto);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // Loads path as a bitmap with disk caching off and sets it on ivPhoto once decoded. The
        // load is asynchronous, so ivPhoto stays empty until onResourceReady runs.
        Glide.with(this)
                .setDefaultRequestOptions(options)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ivPhoto.setImageBitmap(resource);
                    }
                });

        ivPhoto.setOnTouchListener(new Touch(getApplicationContext()));

        // Sticker Section
        AssetManager assetManager = getResources().getAssets();
        // If listing the sticker asset folder throws, stickerCategories stays null and is still
        // passed to the adapter below.
        try {
            stickerCategories = assetManager.list(getResources().getString(R.string.sticker));
        } catch (IOException e) {
            e.printStackTrace();
        }
        listSticker = findViewById(R.id.listSticker);
        // Each list gets its own horizontal LinearLayoutManager, and the field is reassigned
        // below, because one layout manager can be attached to only one RecyclerView.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        listSticker.setLayoutManager(linearLayoutManager);
        // The adapter receives the category folder names found under the sticker asset folder and
        // that folder's name.
        stickerCategoryAdapter = new StickerCategoryAdapter(this, stickerCategories, getResources().getString(R.string.sticker));
        listSticker.setAdapter(stickerCategoryAdapter);

        listFilter = findViewById(R.id.listFilter);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        listFilter.setLayoutManager(linearLayoutManager);
        // The filter adapter is built here but attached to listFilter only when filterEffect first
        // shows the list.
        filterListAdapter = new FilterListAdapter(MainActivity.this, Constant.Effect);

        makeClick();

        // mViews has to exist before the first bitmap sticker is added through onActivityResult.
        mViews = new ArrayList<>();
        // initSticker relies on width and height having been read above.
        initSticker();
    }

    /**
     * Wires the back, save and opacity controls. Save is the only path to CapturePhoto.
     */
    public void makeClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the current bitmap sticker and text selection out of edit mode, so they
                // are captured as plain content.
                setCurrentEditFalse(mCurrentEditTextView);
                // stickerView stays locked until saveimage.onPostExecute unlocks it, whether or
                // not the save succeeded.
                stickerView.setLocked(true);
                // saveimage captures in onPreExecute on the UI thread and reports in
                // onPostExecute.
                new MainActivity.saveimage().execute();
            }
        });

        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mCurrentView != null) {
                    // The progress value goes straight to the selected bitmap sticker; with no
                    // bitmap sticker selected, moving the bar changes nothing.
                    mCurrentView.setalpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the filter list only when it is hidden, and attaches its adapter at that moment;
     * calling it while the list is visible does nothing.
     */
    public void filterEffect() {
        if (listFilter.getVisibility() == View.GONE) {
            listFilter.setVisibility(View.VISIBLE);
            listFilter.setAdapter(filterListAdapter);

        }
    }

    /**
     * Hides the filter list and opens AddTextActivity with request code 6; onActivityResult turns
     * its reply into a TextSticker.
     */
    public void addTextEffect() {
        listFilter.setVisibility(View.GONE);
        Intent intent = new Intent(MainActivity.this, AddTextActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Filters target the main photo view only, not the stickers above it.
     */
    public void applyFilter(int pos) {
        applyEffect(ivPhoto, pos);
    }

    /**
     * Maps a position in the filter list to an Effects method. The numbering is not one-to-one
     * with the method names: position 3 calls applyEffect4, position 7 calls applyEffect9, and
     * position 18 calls applyEffect22. Positions 0 to 18 are handled, and any other value leaves
     * the image unchanged.
     */
    public void applyEffect(ImageView imageView, int pos) {
        switch (pos) {
            case 0:
                Effects.applyEffectNone(imageView);
                break;
            case 1:
                Effects.applyEffect1(imageView);
                break;
            case 2:
                Effects.applyEffect2(imageView);
                break;
            case 3:
                Effects.applyEffect4(imageView);
                break;
            case 4:
                Effects.applyEffect5(imageView);
                break;
            case 5:
                Effects.applyEffect6(imageView);
                break;
            case 6:
                Effects.applyEffect7(imageView);
                break;
            case 7:
                Effects.applyEffect9(imageView);
                break;
            case 8:
                Effects.applyEffect11(imageView);
                break;
            case 9:
                Effects.applyEffect12(imageView);
                break;
            case 10:
                Effects.applyEffect14(imageView);
                break;
            case 11:
                Effects.applyEffect15(imageView);
                break;
            case 12:
                Effects.applyEffect16(imageView);
                break;
            case 13:
                Effects.applyEffect17(imageView);
                break;
            case 14:
                Effects.applyEffect18(imageView);
                break;
            case 15:
                Effects.applyEffect19(imageView);
                break;
            case 16:
                Effects.applyEffect20(imageView);
                break;
            case 17:
                Effects.applyEffect21(imageView);
                break;
            case 18:
                Effects.applyEffect22(imageView);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the shared text-sticker view: three icons with their actions (delete, resize, flip),
     * the screen bounds, constrained movement and a listener.
     */
    public void initSticker() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_delete), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        // Only the delete icon's width is kept; onActivityResult subtracts it from the screen
        // width for each new text sticker.
        stickerIconWidth = deleteIcon.getWidth();

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_resize), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_flip), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setScreenWidthAndHeight(width, height);
        // These icons apply to text stickers added later through request code 6.
        stickerView.setTextStickerIcons(Arrays.asList(zoomIcon, deleteIcon, flipIcon));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerView.setOnStickerOperationListener(new com.phonenix.sticker.StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A click on a text sticker passes that same sticker to replace and then redraws;
                // clicks on other sticker types do nothing here.
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerNotClicked() {
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomStart(@NonNull Sticker sticker) {

            }
        });
    }


    /**
     * Wraps a decoded bitmap in a new StickerView that fills lout_capture, records it in mViews
     * and puts it in edit mode. Its listener removes it on delete and hides the opacity bar once
     * no bitmap stickers remain. It also handles edit and bring-to-top events.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                lout_capture.removeView(stickerView);
                if (mViews.size() == 0) {
                    loutOpacity.setVisibility(View.GONE);
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                // The touched sticker becomes the target of the opacity seek bar.
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // If the sticker is already last in mViews, nothing moves. Otherwise it is removed
                // and appended; with three stickers, moving index 0 gives the order 1, 2, 0.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        // MATCH_PARENT gives each bitmap sticker the full area of lout_capture, so it is included
        // when that layout is captured.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        lout_capture.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on the previous bitmap and text selection before marking the given sticker,
     * so the opacity bar then acts on the new one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Clears edit mode on both current selections without choosing a new one; the save click calls
     * it before capture.
     */
    private void setCurrentEditFalse(BubbleTextView bubbleTextView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
    }

    /**
     * Only RESULT_OK replies are handled; a cancelled picker leaves the editor unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 4 carries an asset path in the "sticker" extra. The asset is decoded, added as
            // a bitmap sticker, and the opacity bar is shown for it.
            if (requestCode == 4) {
                loutOpacity.setVisibility(View.VISIBLE);
                listFilter.setVisibility(View.GONE);
                AssetManager assetManager = getAssets();
                InputStream inputStream = null;
                try {
                    inputStream = assetManager.open(data.getStringExtra("sticker"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                addStickerView(bitmap);
            } else if (requestCode == 6) {
                listFilter.setVisibility(View.GONE);
                // The width limit is the screen width minus the delete icon; for example, a 1080
                // px screen with a 60 px icon gives 1020 px.
                TextSticker sticker = new TextSticker(getApplicationContext(), data.getStringExtra("textstik"), width - stickerIconWidth);
                sticker.setTypeface(Typeface.createFromAsset(getAssets(), data.getStringExtra("style")), data.getIntExtra("bold", -1));
                sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                sticker.setMinTextSize(data.getIntExtra("textsize", 20));
                // A pattern of 0 selects a plain color from the "color" extra; any other value is
                // used as an index into Constant.Texture.
                if (data.getIntExtra("pattern", -1) == 0) {
                    sticker.setTextColor(data.getIntExtra("color", 0));
                } else {
                    sticker.setPattern(Constant.Texture[data.getIntExtra("pattern", -1)], getApplicationContext());
                }
                sticker.setShadow(data.getIntExtra("shadowradius", 0), data.getIntExtra("shadowx", 0), data.getIntExtra("shadowColor", 0));
                sticker.setDrawableSticker(false);
                sticker.resizeText();
                stickerView.addSticker(sticker);
            } else if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Runs in onPreExecute, on the UI thread, as it draws views. It renders lout_capture, so the
     * photo, the bitmap stickers and stickerView as children, into one PNG at savepath. When that
     * fails, savepath is null.
     */
    public void CapturePhoto() {
        // With the drawing cache on, getDrawingCache renders lout_capture and all its children
        // into one bitmap at its current size.
        lout_capture.setDrawingCacheEnabled(true);
        Bitmap bitmap = lout_capture.getDrawingCache();

        savepath = getFilename();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savepath);
            // A false return from compress is turned into an exception, so the catch block clears
            // savepath just as it does for a failed open.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG not written to " + savepath);
            }
            // The finally block closes out a second time; closing an already closed
            // FileOutputStream has no effect.
            out.close();
            lout_capture.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            savepath = null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Turning the cache off releases the captured bitmap, so that bitmap is used only
            // inside this method.
            lout_capture.setDrawingCacheEnabled(false);
        }
    }
    /**
     * Builds a PNG path in a folder named after the app under the public DCIM/Camera directory,
     * creating the folder if it is absent. The file is named by the current time in milliseconds,
     * so a save at 1700000000000 gives .../DCIM/Camera/<app name>/1700000000000.png.
     */
    private String getFilename() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
                + "/Camera/" + getResources().getString(R.string.app_name));

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath() + "/"
                + System.currentTimeMillis() + ".png";
    }


    /**
     * Drives one save. onPreExecute shows a progress dialog and captures, doInBackground only
     * returns an empty string, and onPostExecute dismisses the dialog and reports the result.
     */
    private class saveimage extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainActivity.this,"","Saving Photo...");
            CapturePhoto();
        }
        @Override
        protected String doInBackground(String... params) {
            return "";
        }
        @Override
        protected void onPostExecute(String unused) {
            // stickerView is unlocked on both outcomes, so editing can continue after a failed
            // save.
            progressDialog.dismiss();
            stickerView.setLocked(false);
            if (savepath == null) {
                Toast.makeText(getApplicationContext(), "Photo not saved!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both branches send a broadcast about the external storage root. The broadcast after
            // them asks the media scanner to scan the new file itself, so gallery apps can list
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                String url = "file://" + Environment.getExternalStorageDirectory();
                Uri uri = Uri.fromFile(new File(url));
                scanIntent.setData(uri);
                sendBroadcast(scanIntent);
            } else {
                String url = "file://" + Environment.getExternalStorageDirectory();
                Uri from = Uri.parse(url);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, from));
            }

            Uri imageUri = Uri.fromFile(new File(savepath));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            // The result screen is opened with request code 1, and onActivityResult closes this
            // editor when it returns RESULT_OK.
            Intent intent = new Intent(MainActivity.this, SaveImageACtivity.class);
            intent.putExtra("imagepath", savepath);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // A shown filter list or opacity bar is hidden first. Back with neither shown finishes the
        // activity.
        if (listFilter.getVisibility() == View.VISIBLE || loutOpacity.getVisibility() == View.VISIBLE) {
            listFilter.setVisibility(View.GONE);
            loutOpacity.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
