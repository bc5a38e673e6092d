/*
 * Shows every sticker file of one asset folder as an image tile and turns a tap into the
 * activity's result. data holds the file names inside mainCat. Each bind opens mainCat/name from
 * assets and decodes it, and a tap returns that same path in the "sticker" extra with RESULT_OK,
 * then finishes the activity. StickerListActivity creates the adapter with itself as the activity,
 * so finishing closes that screen and the path goes back to the screen that started it for a
 * result.
 */
package com.velrato.photo.editor.adapterui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrato.photo.editor.R;

import java.io.IOException;
import java.io.InputStream;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_ITEM = 0;

    String[] data;
    String mainCat;

    Activity mContext;

    public StickerListAdapter(Activity mActivity, String[] mData, String mainCat) {
        mContext = mActivity;
        this.data = mData;
        this.mainCat = mainCat;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the single item layout; unlike StickerCategoryAdapter, there is no
        // footer.
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sticker, parent, false);
            return new ViewHolder(view);
        }

        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        try {
            int type = getItemViewType(position);
            if (type == TYPE_ITEM) {
                //cast holder to ViewHolder and set data
                try {
                    ViewHolder vv = (ViewHolder) holder;

                    try {
                        // The asset path is the folder plus the file name: for mainCat "a/b" and
                        // file "c.png" it is "a/b/c.png". If the open fails, the tile's image is
                        // left as it is, but the click listener is still set.
                        InputStream in = mContext.getAssets().open(mainCat + "/" + data[position]);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        vv.ivSticker.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    vv.loutMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The extra holds the same full asset path used for the thumbnail
                            // above, not the bare file name.
                            intent.putExtra("sticker", mainCat + "/" + data[position]);
                            mContext.setResult(Activity.RESULT_OK, intent);
                            mContext.finish();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return data.length ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSticker;
        RelativeLayout loutMain;

        public ViewHolder(View itemView) {
            super(itemView);
            ivSticker = itemView.findViewById(R.id.ivSticker);
            loutMain = itemView.findViewById(R.id.loutMain);
        }
    }
}
