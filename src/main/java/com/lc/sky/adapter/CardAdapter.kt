/*
 * Binds bank card items into BaseQuickAdapter list rows. Each row shows the card number, the user
 * name in parentheses, and a background chosen by the card's bank brand id. The constructor's
 * context is kept in a private field and returned by getContext.
 */
package com.lc.sky.adapter

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lc.sky.R
import com.lc.sky.bean.redpacket.CardBean

class CardAdapter(layoutResId: Int, context: Context, movies: List<CardBean>)
    : BaseQuickAdapter<CardBean, BaseViewHolder>(layoutResId, movies) {
    private val context: Context
    /**
     * Called for each bound row. Holder and item are nullable, so every read uses safe calls, and
     * a null item leaves t null, which reaches the final else branch.
     */
    override fun convert(holder: BaseViewHolder?, item: CardBean?) {
        val t = item?.bankBrandId
        val title = item?.bankBrandName
        val number = item?.cardNo
        val relativeLayout = holder?.getView<RelativeLayout>(R.id.rel_card)
        val tv_number = holder?.getView<TextView>(R.id.tv_number)
        val tv_name = holder?.getView<TextView>(R.id.tv_name)
        val position = holder?.adapterPosition
        val name = item?.userName
        // A null userName is joined as the text "null", so the row shows "(null)".
        tv_name?.setText("("+name+")")
        // the bank brand id selects the card background
        if (t == 100) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.play_treasure)
        } else if (t == 101) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.ic_cardbg_boc)
        } else if (t == 102) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.ic_cardbg_ccb)
        } else if (t == 103) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.ic_cardbg_icbc)
        }
        else if (t == 104) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.ic_cardbg_abc)
        }
        else if (t == 105) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.ic_cardbg_comm)
        }
        else if (t == 106) {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(R.drawable.ic_cardbg_psbc)
        }
        else {
            tv_number?.setText(number)
            relativeLayout?.setBackgroundResource(0)
        }
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Runs after the primary constructor and stores its context parameter.
     */
    init {
        this.context = context
    }
}
