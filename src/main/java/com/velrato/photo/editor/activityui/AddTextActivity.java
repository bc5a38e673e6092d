/*
 * Lets the user type a piece of text, style it, and return the text and its settings to the
 * calling activity as a result Intent. onCreate inflates the layout, and init binds the views,
 * restyles the toolbar title, wires the controls through clickEvent, lists the font assets and
 * sets default colors. Three bottom panels (size seek bar, shadow controls, texture strip) are
 * shown one at a time, and back closes an open panel before it leaves. Font, style, color, texture
 * and shadow choices are kept in fields and applied to the EditText as they change. The Done menu
 * item packs those fields and the seek bar positions into extras.
 */
package com.velrato.photo.editor.activityui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.adapterui.TextTypeListAdapter;
import com.velrato.photo.editor.adapterui.TextureAdapter;
import com.velrato.photo.editor.customview.Constant;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.IOException;

public class AddTextActivity extends AppCompatActivity{
    Toolbar toolbar;
    LinearLayout lout_LetterStyle;
    LinearLayout lout_shadow;
    LinearLayout loutType, louttextsize, loutTextColor, loutShadowOp, loutTextStyle;
    RelativeLayout Lout_shadow_color;
    FrameLayout frame_text;
    EditText etEnterText;
    SeekBar seekLatterStyle, seekShadowx, seekShadowy;
    RecyclerView listType, listTeture;
    /**
     * Name of the font file picked last. It is set only by setTextType and starts empty.
     */
    String textType = "";
    /**
     * File names under the asset folder font, filled in init. Prefixing an entry with font/ gives
     * the asset path, and the font list adapter gets this same array.
     */
    String[] fontType;
    /**
     * Index into fontType of the active font. It stays 0 until setTextType changes it, and it
     * picks the style path sent back on Done.
     */
    int textTypePos = 0;
    /**
     * Chosen text and shadow colors, both set to black in init and returned on Done. shadowColor
     * only reaches the text when a shadow seek bar moves.
     */
    int textColor;
    int shadowColor;
    int textStyle=0;
    TextTypeListAdapter textTypeListAdapter;
    TextureAdapter textureAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Font list dialog built by TextTypeList, kept so setTextType can dismiss it. It is null until
     * the list is first opened.
     */
    AlertDialog alertDialog=null;
    /**
     * 0 means a plain color from the picker, and any other value indexes Constant.Texture. It
     * defaults to 0 and is returned as pattern.
     */
    int texturepos;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        // init must follow setContentView, because every findViewById call reads the inflated
        // layout.
        init();
    }

    public void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Edit Text");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Finds the toolbar's TextView whose text equals the title just set, gives it size 17 and
        // the typeface at the asset path held in R.string.regular, then stops at the first match.
        for (int i = 0; i<toolbar.getChildCount(); i++)
        {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView)
            {
                TextView tv=(TextView)v;
                if (tv.getText().equals(toolbar.getTitle())){
                    tv.setTextSize(17);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), getResources().getString(R.string.regular)));
                    break;
                }
            }
        }

        etEnterText = findViewById(R.id.etEnterText);
        loutType = findViewById(R.id.loutType);
        louttextsize = findViewById(R.id.louttextsize);
        loutTextColor = findViewById(R.id.loutTextColor);
        loutShadowOp = findViewById(R.id.loutShadowOp);
        loutTextStyle = findViewById(R.id.loutTextStyle);
        lout_LetterStyle = findViewById(R.id.lout_LetterStyle);
        lout_shadow = findViewById(R.id.lout_shadow);
        Lout_shadow_color = findViewById(R.id.Lout_shadow_color);
        frame_text = findViewById(R.id.frame_text);
        seekLatterStyle = findViewById(R.id.seekLatterStyle);
        // The progress is set before clickEvent attaches the size listener, so the text size is
        // not changed here. If the bar is never moved, 20 is still sent back as textsize.
        seekLatterStyle.setProgress(20);
        seekShadowx = findViewById(R.id.seekShadowx);
        seekShadowy = findViewById(R.id.seekShadowy);
        listTeture = findViewById(R.id.listTeture);
        // Horizontal layout, so textures scroll in a single row.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        listTeture.setLayoutManager(layoutManager);

        // Listeners are attached only after all views are found, because their callbacks read
        // those fields.
        clickEvent();

        AssetManager assetManager = getResources().getAssets();
        try {
            // list returns bare file names, not paths, which is why every use adds the font/
            // prefix.
            fontType = assetManager.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The first font is applied by default, which matches textTypePos 0 and the normal style
        // in textStyle 0.
        Typeface font = Typeface.createFromAsset(getAssets(), "font/" + fontType[0]);
        etEnterText.setTypeface(font);
        textColor= getResources().getColor(R.color.black);
        shadowColor= getResources().getColor(R.color.black);


    }

    public void clickEvent(){


        // Opens the shadow panel and hides the other two. A click while it is already visible
        // changes nothing.
        loutShadowOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lout_shadow.getVisibility()== View.GONE){
                    lout_LetterStyle.setVisibility(View.GONE);
                    listTeture.setVisibility(View.GONE);
                    lout_shadow.setVisibility(View.VISIBLE);
                }
            }
        });
         
        Lout_shadow_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on colorPrimary, not on the current shadowColor. The selection
                // listener is empty, so a color is kept only when OK is pressed.
                ColorPickerDialogBuilder
                        .with(AddTextActivity.this)
                        .setTitle("Text Color")
                        .initialColor(getResources().getColor(R.color.colorPrimary))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Stores the color and paints the swatch. The text shadow picks it
                                // up on the next seek bar change.
                                shadowColor=selectedColor;
                                Lout_shadow_color.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        seekShadowx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                 // setShadowLayer takes radius, dx, dy and color. Here seekShadowy is the blur
                 // radius, seekShadowx the horizontal offset, and the vertical offset is fixed at
                 // 7. With x at 5 and y at 3, that gives radius 3, dx 5, dy 7.
                 etEnterText.setShadowLayer(seekShadowy.getProgress(), progress, 7, shadowColor);
             }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        seekShadowy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Rebuilds the whole shadow from both bars, so moving one keeps the other's value.
                etEnterText.setShadowLayer(progress, seekShadowx.getProgress(), 7, shadowColor);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        loutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextTypeList();
            }
        });

        louttextsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same one-panel-at-a-time rule as the shadow toggle, here for the size seek bar.
                if (lout_LetterStyle.getVisibility() == View.GONE){
                    lout_shadow.setVisibility(View.GONE);
                    listTeture.setVisibility(View.GONE);
                    lout_LetterStyle.setVisibility(View.VISIBLE);
                }
            }
        });



        seekLatterStyle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The progress is read as raw pixels, not sp, so 20 means 20 px whatever the
                // screen density.
                etEnterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        loutTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the texture strip and hides the other panels. A new adapter over
                // Constant.Texture is built each time the strip is opened.
                if (listTeture.getVisibility() == View.GONE){
                    lout_LetterStyle.setVisibility(View.GONE);
                    lout_shadow.setVisibility(View.GONE);
                    listTeture.setVisibility(View.VISIBLE);
                    textureAdapter = new TextureAdapter(AddTextActivity.this, Constant.Texture);
                    listTeture.setAdapter(textureAdapter);
                }


            }
        });

        loutTextStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddTextActivity.this);
                builder.setTitle("Choose Text Style");
                // The current textStyle preselects a row. which is 0, 1 or 2 in the order Normal,
                // Bold, Italic.
                builder.setSingleChoiceItems(new String[]{"Normal", "Bold", "Italic"}, textStyle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       // Passes the current font index, so only the style changes and the font
                       // stays.
                       setfontstyle(which, textTypePos);

                        dialog.dismiss();// dismiss the alertbox after chose option
                    }
                });
                builder.create().show();
            }
        });

    }

    public void setTexture(int pos){
        // Position 0 is the plain color entry. It clears any texture and asks for a color instead
        // of loading a bitmap.
        if (pos == 0){
            texturepos=pos;
            // Plain color: a texture's shader left on the paint would hide the text color.
            etEnterText.getPaint().setShader(null);
            etEnterText.invalidate();
            // As with the shadow picker, a color is applied and stored only on OK. Cancel keeps
            // the previous textColor.
            ColorPickerDialogBuilder
                    .with(AddTextActivity.this)
                    .setTitle("Text Color")
                    .initialColor(getResources().getColor(R.color.colorPrimary))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            textColor=selectedColor;
                            etEnterText.setTextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }else {
            // A texture replaces the visible fill, but textColor keeps its last value and is still
            // returned on Done beside pattern.
            texturepos=pos;
            // Constant.Texture holds drawable resource ids, and pos picks one.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), Constant.Texture[texturepos]);
            // REPEAT on both axes tiles the bitmap across the glyphs, however large the text is.
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            etEnterText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            etEnterText.getPaint().setShader(shader);
        }

    }


    public void setTextType(int pos) {
        // The index is stored first, so Done and the style dialog use the new font even if nothing
        // else changes.
        textTypePos = pos;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        textType = fontType[pos];
        // Reapplies the current style with the new font, so picking a font keeps bold or italic.
        setfontstyle(textStyle, pos);
    }

    /**
     * pos is the style index: 0 is normal, 1 is bold, and any other value is italic. It is saved
     * in textStyle, which is returned as "bold". fontPos indexes fontType.
     */
    public void setfontstyle(int pos, int fontPos){
        // Saved before the branch, so the style dialog preselects this choice and Done returns it.
        textStyle = pos;
        if (pos == 0) {
            // Each branch loads a new Typeface from the asset path and differs only in the style
            // flag passed to setTypeface.
            Typeface font = Typeface.createFromAsset(getAssets(), "font/" + fontType[fontPos]);
            etEnterText.setTypeface(font, Typeface.NORMAL);
        } else if (pos == 1) {
            Typeface font = Typeface.createFromAsset(getAssets(), "font/" + fontType[fontPos]);
            etEnterText.setTypeface(font, Typeface.BOLD);
        } else {
            Typeface font = Typeface.createFromAsset(getAssets(), "font/" + fontType[fontPos]);
            etEnterText.setTypeface(font, Typeface.ITALIC);
        }
    }

    public void TextTypeList(){
        AlertDialog.Builder builder = new AlertDialog.Builder(AddTextActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent view, because the dialog supplies the container through setView.
        View dialogLayout = inflater.inflate(R.layout.lout_text_type, null);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        listType = dialogLayout.findViewById(R.id.listType);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        listType.setLayoutManager(llm);
        // The adapter gets the whole fontType array, so its positions match the indexes
        // setTextType expects.
        textTypeListAdapter = new TextTypeListAdapter(AddTextActivity.this, fontType);
        listType.setAdapter(textTypeListAdapter);
        // Kept in the field before show, so setTextType can close this dialog.
        alertDialog = builder.create();
        alertDialog.show();

        // Sizes the dialog to 90 percent of the screen in both directions. On a 1080 by 1920
        // display that gives 972 by 1728 pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes, so only width and height are overridden.
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());

        int dialogWindowWidth = (int) (displayWidth * 0.9f);
        int dialogWindowHeight = (int) (displayHeight * 0.9f);

            layoutParams.width = dialogWindowWidth;
            layoutParams.height = dialogWindowHeight;


        // Applied after show, once the dialog's window exists with its own attributes.
        alertDialog.getWindow().setAttributes(layoutParams);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_text, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuDone){
            // Empty text keeps the screen open with a toast, and no result is set.
            if (etEnterText.getText().toString().length() != 0){
                Intent intent=new Intent();
                intent.putExtra("textstik", etEnterText.getText().toString());
                // Sent as a full asset path, font/ followed by the file name, so the receiver can
                // load it directly.
                intent.putExtra("style","font/"+ fontType[textTypePos]);
                intent.putExtra("bold",textStyle);
                intent.putExtra("color",textColor);
                intent.putExtra("pattern",texturepos);
                // Sent as the raw seek position, which is the text size in pixels as applied
                // above.
                intent.putExtra("textsize",seekLatterStyle.getProgress());
                intent.putExtra("shadowColor",shadowColor);
                intent.putExtra("shadowx",seekShadowx.getProgress());
                // The bar named y is sent as the shadow radius. The fixed vertical offset of 7 is
                // not sent.
                intent.putExtra("shadowradius",seekShadowy.getProgress());

                setResult(RESULT_OK, intent);
                  finish();
            }else {
                Toast.makeText(getApplicationContext(),"Enter Text to Edit!!",Toast.LENGTH_SHORT).show();
            }
        }
         // Returns true for every item, so menu selections other than Done are treated as handled
         // without any action.
         return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever panel is open, and only when all three are hidden does it
        // finish the activity.
        if (lout_LetterStyle.getVisibility() == View.VISIBLE || lout_shadow.getVisibility() == View.VISIBLE || listTeture.getVisibility() == View.VISIBLE){
            lout_LetterStyle.setVisibility(View.GONE);
            lout_shadow.setVisibility(View.GONE);
            listTeture.setVisibility(View.GONE);
        }else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Adds no handling of its own and only passes each result on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
