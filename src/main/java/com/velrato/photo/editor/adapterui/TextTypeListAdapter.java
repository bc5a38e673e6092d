/*
 * Offers one row for each font file name in data, and each row is drawn in its own typeface loaded
 * from the "font/" assets folder. A tap passes the row position to AddTextActivity.setTextType, so
 * the activity must be an AddTextActivity and the position refers to this data array.
 */
package com.velrato.photo.editor.adapterui;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.photo.editor.R;
import com.velrato.photo.editor.activityui.AddTextActivity;

public class TextTypeListAdapter extends RecyclerView.Adapter<TextTypeListAdapter.MyViewHolder> {

    String[] data;
    @NonNull
    Activity context;

    public TextTypeListAdapter(Activity context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_font_type, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


        // A new Typeface is created from assets on every bind, so each entry must name a file that
        // exists under font/.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "font/" + data[position]);
        holder.tvFont.setTypeface(face);

        holder.lout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddTextActivity) context).setTextType(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFont;
        RelativeLayout lout_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFont = itemView.findViewById(R.id.tvFont);
            lout_main = itemView.findViewById(R.id.lout_main);
        }
    }
}
