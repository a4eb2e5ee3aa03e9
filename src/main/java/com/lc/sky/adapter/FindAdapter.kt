/*
 * Binds discovery items to list rows. Each row shows the item's title, loads its icon with Glide,
 * and opens its url in WebViewActivity when the row is clicked.
 */
package com.lc.sky.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.sky.R
import com.lc.sky.bean.circle.FindItem
import com.lc.sky.ui.tool.WebViewActivity

class FindAdapter(layoutResId: Int, context: Context, movies: List<FindItem>)
    : BaseQuickAdapter<FindItem, BaseViewHolder>(layoutResId, movies) {
    private val context: Context
    override fun convert(holder: BaseViewHolder?, item: FindItem?) {
        val t = item?.icon
        val title = item?.title
        val url = item?.url
        val relativeLayout = holder?.getView<RelativeLayout>(R.id.rel_find)
        val imageView = holder?.getView<ImageView>(R.id.icon)
        val tv_title = holder?.getView<TextView>(R.id.tv_title)
        val position = holder?.adapterPosition
        tv_title?.setText(title)
        // Glide uses mContext from the base adapter, not the private context field. A failed load
        // shows R.mipmap.default_error.
        if (imageView != null) {
            com.bumptech.glide.Glide.with(mContext)
                    .load(t)
                    .error(R.mipmap.default_error)
                    .crossFade()
                    .into(imageView);
        }
        // The listener captures this item's url, and setting it replaces the previous listener, so
        // a recycled row opens the newly bound item.
        relativeLayout?.setOnClickListener(View.OnClickListener {
            WebViewActivity.start(mContext, url)
        })
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Stores the constructor context that getContext returns.
     */
    init {
        this.context = context
    }
}
