/*
 * Binds collected items in a RecyclerView: text items show their body text and every other type
 * shows its file name. A tap sends the item to a screen chosen by its numeric type, passing along
 * the send-mode flag last given to setData. File items (type 5) are first turned into a
 * MucFileBean so the group-file details screen can show them.
 */
package com.lc.sky.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lc.sky.R;
import com.lc.sky.bean.circle.PublicMessage;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.ui.me.CollectionImageActivity;
import com.lc.sky.ui.me.CollectionRecordActivity;
import com.lc.sky.ui.me.CollectionVideoActivity;
import com.lc.sky.ui.me.MyCollectionMucFileDetails;
import com.lc.sky.ui.mucfile.bean.MucFileBean;

import java.util.List;

/**
 * Rows of my collection; a tap opens the item's screen, in send mode when the list was opened to
 * pick an item for a chat.
 */
public class PublicMessageAdapter extends RecyclerView.Adapter<PublicMessageAdapter.Holder> {
    private final Context context;
    private final CoreManager coreManager;
    private List<PublicMessage> messages;
    /**
     * False until setData sets it; every detail screen opened afterwards receives this flag.
     */
    private boolean sendMode;

    public PublicMessageAdapter(Context context, CoreManager coreManager, List<PublicMessage> messages) {
        this.context = context;
        this.coreManager = coreManager;
        this.messages = messages;
    }

    public void setData(List<PublicMessage> messages, boolean sendMode) {
        this.messages = messages;
        this.sendMode = sendMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_public_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PublicMessage message = messages.get(position);
        // Only type 1 has body text shown; every other type, including 3, shows getFileName().
        holder.content.setText(message.getType() == 1 ? message.getBody().getText() : message.getFileName());
        holder.itemView.setOnClickListener(v -> open(message));
    }

    private void open(PublicMessage message) {
        // Routes by type: 2 opens the image screen, 4 the video screen, 1 and 3 the record screen,
        // and 5 the file screen; any other type does nothing on tap.
        if (message.getType() == 2) {
            CollectionImageActivity.start(context, message, sendMode);
        } else if (message.getType() == 4) {
            CollectionVideoActivity.start(context, message, sendMode);
        } else if (message.getType() == 1 || message.getType() == 3) {
            CollectionRecordActivity.start(context, message, sendMode);
        } else if (message.getType() == 5) {
            // a collected file is shown like a group file, of the type that offers no preview
            MucFileBean file = new MucFileBean();
            file.setType(9);
            file.setName(message.getFileName());
            file.setUrl(message.getFirstFile());
            file.setSize(message.getFirstFileSize());
            file.setNickname(message.getNickName());
            file.setTime(message.getTime());
            file.setEmojiId(message.getEmojiId());
            file.setUserId(message.getUserId());
            // The file screen gets the bean under "data" and the send flag under
            // "isSendCollection".
            context.startActivity(new Intent(context, MyCollectionMucFileDetails.class)
                    .putExtra("data", file).putExtra("isSendCollection", sendMode));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;

        Holder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_content);
        }
    }
}
