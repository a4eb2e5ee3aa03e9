/*
 * Binds Label groups to RecyclerView rows holding a single text view, showing each group name and
 * marking chosen labels through the view's selected state. onCreateViewHolder and onBindViewHolder
 * delegate to createLabelHolder and bindLabelHolder. Each holder receives the click listener when
 * it is created and forwards taps along with its current adapter position.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.Label;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Label> labels;
    /**
     * Copied into each holder when that holder is created, so it must be set before rows are
     * built; setting it later does not reach existing holders.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener=listener;
    }

    public LabelAdapter(Context context, List<Label> labels) {
        this.context=context;
        this.labels=labels;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createLabelHolder.
        bindLabelHolder((LabelViewHolder) holder, position);
    }

    public LabelViewHolder createLabelHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_set_label, parent, false);
        LabelViewHolder holder = new LabelViewHolder(view, itemClickListener);
        return holder;
    }

    public void bindLabelHolder(LabelViewHolder holder, int position) {
        Label label = labels.get(position);
        // A null label leaves the recycled row showing its previous text and selection.
        if(label != null) {
            if(label.isSelected()){
                holder.labelText.setSelected(true);
            }else {
                holder.labelText.setSelected(false);
            }
            holder.labelText.setText(label.getGroupName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createLabelHolder(parent, i);
    }

    static class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView labelText;
        OnItemClickListener listener;

        LabelViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            labelText = (TextView) itemView.findViewById(R.id.set_label_tv);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(listener!=null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before layout finishes.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
