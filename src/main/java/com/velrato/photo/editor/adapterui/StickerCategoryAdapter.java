/*
 * Lists sticker categories, one row for each subfolder name of the mainfolder asset folder,
 * followed by a single footer row with text and filter buttons. Each category row shows the first
 * file in its folder as a thumbnail. Tapping a category opens StickerListActivity for that folder
 * with request code 4, so the chosen sticker comes back to the hosting activity. Footer taps call
 * into MainActivity, so the hosting activity must be a MainActivity for those buttons.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.activityui.MainActivity;
import com.velrato.photo.editor.activityui.StickerListActivity;

import java.io.IOException;
import java.io.InputStream;

public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    String[] data;
    String mainfolder;

    Activity mContext;

    public StickerCategoryAdapter(Activity mActivity, String[] mData, String mainfolder) {
        mContext = mActivity;
        this.data = mData;
        this.mainfolder = mainfolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 to data.length - 1 are categories, and the one extra position counted by
        // getItemCount is the footer; with three categories, position 3 is the footer.
        if (position == data.length) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /*
     *  Depends on the type (item or footer)
     *  Inflate corresponding layout and return the viewholder.
     * */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sticker_main, parent, false);
            return new ViewHolder(view);
        }

        if (viewType == TYPE_FOOTER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_footer, parent, false);
            return new ViewHolderFooter(view);
        }

        // Reached only if a view type other than the two returned by getItemViewType is requested.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        try {
            int type = getItemViewType(position);
            if (type == TYPE_ITEM) {
                //cast holder to ViewHolder and set data
                try {
                    ViewHolder vv = (ViewHolder) holder;
                    String stickerFiles[] = null;
                    try {
                        // The thumbnail is the first file in the folder listing. An empty folder
                        // makes stickerFiles[0] throw an exception that is not an IOException, so
                        // it falls to the outer catch, and that row gets no label or click
                        // listener.
                        stickerFiles = mContext.getAssets().list(mainfolder + "/" + data[position]);
                        InputStream in = mContext.getAssets().open(mainfolder + "/" + data[position] + "/" + stickerFiles[0]);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        vv.ivStciker.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the first letter of the folder name is capitalized for display, so each
                    // name needs at least one character.
                    vv.tvCat.setText(data[position].substring(0,1).toUpperCase()+data[position].substring(1));

                    vv.louMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, StickerListActivity.class);
                            // mainCat carries the full asset path that StickerListActivity lists,
                            // while "tiitle" carries only the folder name for its header. Both key
                            // spellings must match the getStringExtra calls there.
                            intent.putExtra("mainCat", mainfolder + "/" + data[position]);
                            intent.putExtra("tiitle", data[position]);
                            // startActivityForResult is called on the stored activity, so the
                            // "sticker" result comes back to it under request code 4.
                            mContext.startActivityForResult(intent, 4);
                        }
                    });
                }catch (Exception e){e.printStackTrace();}
            } else if (type == TYPE_FOOTER) {

                try {
                    ViewHolderFooter hh = (ViewHolderFooter) holder;

                    hh.loutAddText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                    ((MainActivity) mContext).addTextEffect();
                        }
                    });

                    hh.loutFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ((MainActivity) mContext).filterEffect();
                        }
                    });
                }catch (Exception e){

                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return data.length + 1; //+1 for the footer
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        LinearLayout loutAddText, loutFilter;

        public ViewHolderFooter(View itemView) {
            super(itemView);
            loutAddText = itemView.findViewById(R.id.loutAddText);
            loutFilter = itemView.findViewById(R.id.loutFilter);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivStciker;
        LinearLayout louMain;
        TextView tvCat;

        public ViewHolder(View itemView) {
            super(itemView);
            ivStciker = itemView.findViewById(R.id.ivStciker);
            louMain = itemView.findViewById(R.id.louMain);
            tvCat = itemView.findViewById(R.id.tvCat);
        }
    }
}
