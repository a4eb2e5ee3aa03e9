/*
 * Binds a list of name and icon-resource pairs to bottom buttons and keeps a list of selected
 * positions that drives each icon's selected state. A click reports its position to an optional
 * listener and then toggles that position; only positions 0 and 1 can be turned on by a click.
 * selectItem and clearSelection let outside code set the selection directly, and each change asks
 * RecyclerView to rebind the affected rows.
 */
package com.live.ui2;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：底部功能列表
 */
public class BottomFunctionAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Pair<String, Integer>> functions;
    private OnFunctionClickListener listener;
    /**
     * Holds positions, not items, so reordering or shrinking functions leaves these entries
     * pointing at the old indexes; no entry is ever added twice.
     */
    private List<Integer> selectedIndexes;

    public BottomFunctionAdapter(Context context, ArrayList<Pair<String, Integer>> functions) {
        this.context = context;
        this.functions = functions;
        this.selectedIndexes = new ArrayList<>();
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selectedIndexes.clear();
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check here, so an index past the end is stored but matches no bound row.
     */
    public void selectItem(int index) {
        if (!selectedIndexes.contains(index)) {
            selectedIndexes.add(index);
            notifyItemChanged(index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rtc_audioliveroom_item_bottom_functions,
                parent, false);
        return new FunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
        functionViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return functions != null ? functions.size() : 0;
    }

    private class FunctionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.alivc_big_interactive_class_iv_bottom_function_icon);
            nameView = itemView.findViewById(R.id.alivc_big_interactive_class_tv_bottom_function_name);
        }

        public void bind(final int position) {
            int icon = functions.get(position).second;
            String name = functions.get(position).first;

            iconView.setImageResource(icon);
            iconView.setBackgroundResource(R.drawable.rtc_audioliveroom_bg_bottom_btn_selector);
            if (selectedIndexes.contains(position)) {
                iconView.setSelected(true);
            } else {
                iconView.setSelected(false);
            }
            // Rows 0 and 1 ignore the pair's name. Row 0 shows the unmute string while selected
            // and the mute string otherwise; row 1 shows the enable-all-remote-audio string while
            // selected and the unenable string otherwise. isSelected is read after the set above,
            // so the label matches this bind.
            if (position == 0) {
                name = context.getString(iconView.isSelected() ?
                                R.string.alirtc_audioliveroom_string_unmute_mic :
                                R.string.alirtc_audioliveroom_string_mute_mic
                );
            } else if (position == 1) {
                name = context.getString(iconView.isSelected() ?
                        R.string.alirtc_audioliveroom_string_enable_all_remote_audio :
                        R.string.alirtc_audioliveroom_string_unenable_all_remote_audio
                );
            }
            nameView.setText(name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the toggle, so during the callback selectedIndexes
                    // still holds the state shown before the click.
                    if (listener != null) {
                        listener.onFunctionClick(position);
                    }
                    if (selectedIndexes.contains(position)) {
                        // Integer.valueOf makes remove drop this value; remove(int) would instead
                        // drop whatever entry sits at that index.
                        selectedIndexes.remove(Integer.valueOf(position));
                    } else {
                        // Any other row, say row 3 selected through selectItem(3), is cleared by
                        // one click and stays off after the next click.
                        if (position == 0 || position ==1) {
                            selectedIndexes.add(position);
                        }
                    }
                    notifyItemChanged(position);
                }
            });
        }
    }

    public interface OnFunctionClickListener {
        void onFunctionClick(int position);
    }
}
