/*
 * Connects CollectionRecordActivity's seven view fields to views found under a root view and
 * attaches no listeners, since that activity wires its click and long-click handlers itself in
 * bindData. unbind clears every field and throws if called a second time.
 */
package com.lc.sky.ui.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;
import com.lc.sky.audio_x.VoiceAnimView;
import com.lc.sky.util.link.HttpTextView;
import com.lc.sky.view.TitleBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

public class CollectionRecordActivity_ViewBinding implements Unbinder {
    private CollectionRecordActivity target;

    public CollectionRecordActivity_ViewBinding(CollectionRecordActivity target) {
        // The decor view serves as the root, so the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CollectionRecordActivity_ViewBinding(CollectionRecordActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or wrong view class fails immediately and names
        // the field in its message.
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.tb_title_bar_layout, "field 'titleBarLayout'", TitleBarLayout.class);
        target.tvCollectionTime = Utils.findRequiredViewAsType(source, R.id.tv_collection_time, "field 'tvCollectionTime'", TextView.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", RoundedImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'tvTime'", TextView.class);
        target.tvBody = Utils.findRequiredViewAsType(source, R.id.body_tv, "field 'tvBody'", HttpTextView.class);
        target.chatToVoice = Utils.findRequiredViewAsType(source, R.id.chat_to_voice, "field 'chatToVoice'", VoiceAnimView.class);
    }

    @Override
    public void unbind() {
        CollectionRecordActivity target = this.target;
        // target is cleared on the first unbind, so a repeat call throws instead of nulling the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBarLayout = null;
        target.tvCollectionTime = null;
        target.imgAvatar = null;
        target.tvName = null;
        target.tvTime = null;
        target.tvBody = null;
        target.chatToVoice = null;
    }
}
