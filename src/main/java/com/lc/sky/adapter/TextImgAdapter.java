/*
 * List adapter for title-and-image entries; tapping a row opens WebViewActivity with the entry's
 * url passed as the "url" extra. Rows use the ViewHolder pattern: child views are looked up once
 * when the row is inflated and stored in the row's tag for reuse.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.sky.R;
import com.lc.sky.bean.TextImgBean;
import com.lc.sky.helper.ImageLoader;
import com.lc.sky.ui.tool.WebViewActivity;

import java.util.List;

public class TextImgAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<TextImgBean> items;

    public TextImgAdapter(Context context,  List<TextImgBean>  beanList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = beanList;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, so getView is never asked to read from a null
        // list.
        if(items!=null && items.size()>0){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of reading when there are no items.
        if(items!=null && items.size()>0){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the item layout's root element are
            // not applied.
            convertView = inflater.inflate(R.layout.item_text_img_many, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textimg_title_tv);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.textimg_img_iv);
            holder.rootView = (LinearLayout) convertView
                    .findViewById(R.id.textimg_rootview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TextImgBean item = items.get(position);
        holder.titleView.setText(item.title);
        ImageLoader.displayImage(context, item.img,holder.imageView);
        // The listener is set again on every bind so the captured item belongs to the row this
        // recycled view now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url",item.url);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout rootView;
        TextView titleView;
        ImageView imageView;
    }
}
