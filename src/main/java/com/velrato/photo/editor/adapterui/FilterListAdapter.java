/*
 * Builds the filter picker, with one row for each entry in effectNames. Every row shows the same
 * sample drawable with one effect applied and a label from Constant.Effect. onBindViewHolder
 * decodes the sample, sets the label and passes the row position to applyEffect, which picks the
 * Effects method for that position. A tap sends the same position to MainActivity.applyFilter, so
 * the context given to the constructor must be a MainActivity.
 */
package com.velrato.photo.editor.adapterui;

import android.content.Context;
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
import com.velrato.photo.editor.customview.Constant;
import com.velrato.photo.editor.customview.Effects;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.MyViewHolder> {

    Context context;
    String[] effectNames;

    public FilterListAdapter(Context context, String[] effectNames) {
        this.context = context;
        this.effectNames = effectNames;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_filter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The sample is decoded again on every bind and set on the row before that row's effect is
        // chosen.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_filter);
        holder.ivFilter.setImageBitmap(bmp);
        // The label comes from Constant.Effect by position while the count comes from effectNames,
        // so effectNames must not be longer than Constant.Effect.
        holder.tvname.setText(Constant.Effect[position]);
        // The adapter position is used as the effect index, and the same position is passed to
        // applyFilter when the row is tapped.
        applyEffect(holder.ivFilter, position);

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) context).applyFilter(position);

            }
        });
    }


    @Override
    public int getItemCount() {
        // effectNames is only used for its length in this adapter.
        return effectNames.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFilter;
        public TextView tvname;
        LinearLayout loutMain;

        public MyViewHolder(View view) {
            super(view);

            ivFilter = view.findViewById(R.id.ivFilter);
            tvname = view.findViewById(R.id.tvname);
            loutMain = view.findViewById(R.id.loutMain);
        }
    }


    // maps a list position to its effect; some effect numbers are skipped
    public void applyEffect(ImageView iv_filter, int effect) {

        // Positions 0 to 2 call none, applyEffect1 and applyEffect2. From position 3 on, the
        // method number runs ahead of the position: position 3 calls applyEffect4 and position 8
        // calls applyEffect11. A position above 18 matches no branch and leaves the view as it is.
        if (effect == 0) {
            Effects.applyEffectNone(iv_filter);
        } else if (effect == 1) {
            Effects.applyEffect1(iv_filter);
        } else if (effect == 2) {
            Effects.applyEffect2(iv_filter);
        } else if (effect == 3) {
            Effects.applyEffect4(iv_filter);
        } else if (effect == 4) {
            Effects.applyEffect5(iv_filter);
        } else if (effect == 5) {
            Effects.applyEffect6(iv_filter);
        } else if (effect == 6) {
            Effects.applyEffect7(iv_filter);
        } else if (effect == 7) {
            Effects.applyEffect9(iv_filter);
        } else if (effect == 8) {
            Effects.applyEffect11(iv_filter);
        } else if (effect == 9) {
            Effects.applyEffect12(iv_filter);
        } else if (effect == 10) {
            Effects.applyEffect14(iv_filter);
        } else if (effect == 11) {
            Effects.applyEffect15(iv_filter);
        } else if (effect == 12) {
            Effects.applyEffect16(iv_filter);
        } else if (effect == 13) {
            Effects.applyEffect17(iv_filter);
        } else if (effect == 14) {
            Effects.applyEffect18(iv_filter);
        } else if (effect == 15) {
            Effects.applyEffect19(iv_filter);
        } else if (effect == 16) {
            Effects.applyEffect20(iv_filter);
        } else if (effect == 17) {
            Effects.applyEffect21(iv_filter);
        } else if (effect == 18) {
            Effects.applyEffect22(iv_filter);
        }
    }
}
