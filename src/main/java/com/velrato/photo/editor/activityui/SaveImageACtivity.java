/*
 * Shows the saved PNG whose path arrives in the "imagepath" extra and offers sharing, a store
 * search for the publisher's apps, and a home button. The home button returns RESULT_OK to the
 * editor. Both kinds of sharing wrap the file in a content URI from FileProvider under the
 * authority "<package>.fileprovider". A rating dialog appears each time the stored rate-us value
 * reads as empty, and its Rate button stores "1" under that key.
 */
package com.velrato.photo.editor.activityui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.customview.SharePref;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class SaveImageACtivity extends AppCompatActivity {

   ImageView ivImage, ivHome;
   ImageView iv_instagram, iv_whatsapp,iv_facebook,iv_Share_More;
   /**
    * Absolute path of the PNG written by MainActivity.CapturePhoto, used for the preview and for
    * every share intent.
    */
   String savedpath;
    TextView tvToolbar;

    ImageView ivgift;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save);
        init();
    }

    public void init() {
        // The extra has to be present, since the preview and every share intent build on this
        // path.
        savedpath = getIntent().getStringExtra("imagepath");
        tvToolbar = findViewById(R.id.tvToolbar);
        tvToolbar.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.regular)));
        ivHome = findViewById(R.id.ivHome);
        ivImage = findViewById(R.id.ivImage);
        ivgift = findViewById(R.id.ivgift);

        iv_instagram = findViewById(R.id.iv_instagram);
        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_Share_More = findViewById(R.id.iv_Share_More);

        RequestOptions requestOptions = new RequestOptions();
        // Glide loads the file path into ivImage with all disk caching enabled.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getApplicationContext())
                .setDefaultRequestOptions(requestOptions)
                .load(savedpath)
                .into(ivImage);

        clickEvent();
        if(SharePref.getRateus(getApplicationContext(),"camera2019").equals("")){
            RateusonPlay();
        }

    }

    public void clickEvent(){

        ivgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme opens a store search for apps by the publisher named in
                // resources; if no app can handle it, a toast is shown.
                String murl = "market://search?q=pub:" + getResources().getString(R.string.publisher);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(murl));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getApplicationContext(), "No app store installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK reaches MainActivity under request code 1 and makes it finish as well,
                // so home leaves both screens.
                setResult(RESULT_OK);
                finish();
            }
        });

        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriends("com.instagram.android","Instagram");
            }
        });
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriends("com.whatsapp","Whatsapp");
            }
        });
        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToFriends("com.facebook.katana","Facebook");
            }
        });
        iv_Share_More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system chooser for any app that accepts an image stream, with the file
                // exposed through the app's FileProvider authority.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                File imageFile = new File(savedpath);
                // getUriForFile needs savedpath to lie under a path configured for this authority.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SaveImageACtivity.this,
                        getApplicationContext()
                                .getPackageName() + ".fileprovider",
                        imageFile));
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }
        });

    }

    /**
     * Holds the rate dialog so its button listeners, which are created before the dialog is built,
     * can dismiss it when clicked.
     */
    AlertDialog dialog;
    /**
     * Sends the image to one app chosen by package name. The read-URI grant lets that app open the
     * content URI. If the package is missing, startActivity throws ActivityNotFoundException,
     * which becomes an install toast using toastmsg.
     */
    public void shareToFriends(String packagename, String toastmsg) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setPackage(packagename);
        i.putExtra(Intent.EXTRA_TITLE, "");

        File imageFile = new File(savedpath);
        i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SaveImageACtivity.this, getApplicationContext().getPackageName() + ".fileprovider", imageFile));
        i.setType("image/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), "Install " + toastmsg + " Application!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds and shows the rate dialog from a custom layout. Rate stores "1" under the rate-us
     * key, opens this app's Google Play page and dismisses the dialog. No thanks only dismisses
     * it, so the dialog appears again on the next visit.
     */
    public void RateusonPlay() {

        LayoutInflater factory = getLayoutInflater();
        final View rateDialogView = factory.inflate(R.layout.lout_rate_dialogue, null);

        TextView tvTitle = rateDialogView.findViewById(R.id.tvTitle);
        TextView tvRateus =  rateDialogView.findViewById(R.id.tvRateus);
        TextView tvNoThanks =  rateDialogView.findViewById(R.id.tvnothanks);

        tvTitle.setText("Enjoying "+getResources().getString(R.string.app_name)+"?");

        tvRateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePref.setRateUs(getApplicationContext(),"camera2019","1");
                String appPackageName = getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                dialog.dismiss();
            }
        });
        tvNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(rateDialogView);
        alertDialogBuilder.setCancelable(true);
        dialog = alertDialogBuilder.create();
        dialog.show();
        // The background is set after show, once the dialog window exists, so only the inflated
        // layout draws its own background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

}
