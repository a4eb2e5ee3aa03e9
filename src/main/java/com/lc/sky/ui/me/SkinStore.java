/*
 * Shows every skin from ThemeUtil.skinList in a four-column grid, with a check mark on the current
 * one. Tapping a skin saves it through ThemeUtil and marks MainActivity for recreation. It then
 * starts MainActivity and closes this screen, and the switching flag blocks any later taps.
 */
package com.lc.sky.ui.me;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.ui.base.BaseViewHolder;
import com.lc.sky.ui.base.RecyclerAdapterBase;
import com.lc.sky.util.DividerItemDecoration;
import com.lc.sky.util.ThemeUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class SkinStore extends BaseActivity {
    /**
     * Set on the first tap and never cleared, because the screen finishes right after the switch,
     * so only one skin can be applied per visit.
     */
    private boolean switching;
    private ListView skinList;
    private SkinAdapter skinAdapter;
    private List<ThemeUtil.Skin> skins;
    private ThemeUtil.Skin currentSkin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_switch_skin);
        switching = false;
        initActionBarAndTitle();
    }

    /**
     * Reads the current skin before initRecyclerView, because the adapter's binding compares each
     * item against it.
     */
    protected void initActionBarAndTitle() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkinStore.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.change_skin));
        currentSkin = ThemeUtil.getCurrentSkin(this);
        skins = ThemeUtil.skinList;
        initRecyclerView();
    }

    void initRecyclerView() {
        SwipeRecyclerView recyclerView = findViewById(R.id.rv_pager);
        // Four skins per row. The decoration adds spacing between the grid cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        recyclerView.setAdapter(skinAdapter = new SkinAdapter(skins));
        recyclerView.addItemDecoration(new DividerItemDecoration(8, 0, 1));
    }

    class SkinAdapter extends RecyclerAdapterBase<ThemeUtil.Skin, SkinViewHolder> {

        SkinAdapter(List<ThemeUtil.Skin> items) {
            super(items);
        }

        @Override
        public void bindViewHolder(SkinViewHolder holder, ThemeUtil.Skin item, int position) {
            holder.nameText.setText(item.getName());
            // The skin's text background color is applied as a tint on the label's background, so
            // the label keeps its shape from the layout.
            ViewCompat.setBackgroundTintList(holder.nameText, ColorStateList.valueOf(item.getTextBgColor()));
            // Light skins get black text. Other skins restore the colors saved in the holder
            // constructor, which matters because recycled holders may have been set to black
            // earlier.
            if (item.isLight()) {
                holder.nameText.setTextColor(holder.nameText.getContext().getResources().getColor(R.color.black));
            } else {
                holder.nameText.setTextColor(holder.defaultNameColors);
            }
            ImageViewCompat.setImageTintList(holder.colorView, ColorStateList.valueOf(item.getIconColor()));
            // Compared by reference, so the check shows only on the list item that is the same
            // object as currentSkin.
            if (currentSkin == item) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public SkinViewHolder createViewHolder() {
            return new SkinViewHolder(inflateView(R.layout.item_switch_skin_new));
        }
    }

    public class SkinViewHolder extends BaseViewHolder implements View.OnClickListener {
        public TextView nameText;
        public ImageView colorView;
        public ImageView checkIcon;
        private ColorStateList defaultNameColors;

        public SkinViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_color_name);
            // Saved before any binding changes the color, so bindViewHolder can always restore the
            // layout's own text colors.
            defaultNameColors = nameText.getTextColors();
            colorView = itemView.findViewById(R.id.iv_color);
            checkIcon = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read before the guard. The position indexes skins, the same list the adapter was
            // built from.
            int position = getAdapterPosition();
            if (switching) {
                return; // avoid dup clicks
            }
            switching = true;
            // do switching
            currentSkin = skins.get(position);
            // The new skin is saved first, then the grid is redrawn, so the check mark moves to
            // the tapped item before the screen closes.
            ThemeUtil.setCurrentSkin(SkinStore.this, currentSkin);
            skinAdapter.notifyDataSetChanged();
            Toast.makeText(SkinStore.this, getString(R.string.tip_change_skin_success), Toast.LENGTH_SHORT).show();

            // The flag is set before MainActivity is started, so MainActivity can rebuild itself
            // with the new skin.
            MainActivity.needRecreate = true;
            Intent intent = new Intent(SkinStore.this, MainActivity.class);
            startActivity(intent);
            SkinStore.this.finish();
        }
    }

}
