/*
 * Displays texture thumbnails, one tile for each drawable resource id in data. A tap passes the
 * tile's position, not the resource id, to AddTextActivity.setTexture. The activity given to the
 * constructor must therefore be an AddTextActivity, and position n refers to data[n].
 */
package com.velrato.photo.editor.adapterui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.activityui.AddTextActivity;

public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.ItemViewHolder> {

    int [] data;
    Activity c;

    public TextureAdapter(Activity c, int[] data) {
        this.c = c;
        this.data = data;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_texture, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        // setImageResource loads the drawable by id on each bind, so every entry must be a valid
        // drawable id.
        holder.ivteture.setImageResource(data[position]);

        holder.loutTexture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddTextActivity)c).setTexture(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView ivteture;
        RelativeLayout loutTexture;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivteture = itemView.findViewById(R.id.ivteture);
            loutTexture = itemView.findViewById(R.id.loutTexture);
        }
    }
}
