/*
 * Keeps a two-way map between list positions and VoiceHolder views, so a holder can be looked up
 * by index and a rebound holder's stale position can be dropped. putView records a holder at its
 * current position, removeView forgets a position, and findNextUnreadView scans the message list
 * forward for the first cached holder that matches.
 */
package com.live.util;

import com.lc.sky.bean.message.ChatMessage;
import com.lc.sky.view.chatHolder.VoiceHolder;

import java.util.HashMap;
import java.util.List;

public class ChatViewCache {
    HashMap<Integer, VoiceHolder> viewById = new HashMap<>();
    HashMap<VoiceHolder, Integer> idByView = new HashMap<>();

    /**
     * A holder already in the cache is rebound to its new position, so its old index is removed
     * first; otherwise viewById would still map that index to a holder now showing another row.
     */
    public void putView(VoiceHolder voiceHolder) {
        if (idByView.containsKey(voiceHolder)) {
            final int id = idByView.get(voiceHolder);
            viewById.remove(id);
            idByView.put(voiceHolder, voiceHolder.position);
            viewById.put(voiceHolder.position, voiceHolder);
        } else {
            idByView.put(voiceHolder, voiceHolder.position);
            viewById.put(voiceHolder.position, voiceHolder);
        }
    }

    // Finds the next cached holder after index whose message is an unread voice message from someone else
    public VoiceHolder findNextUnreadView(int index, List<ChatMessage> data) {
        // With index at or past the last message there is nothing after it to scan.
        if (index + 1 >= data.size()) {
            return null;
        }
        for (int a = index + 1; a < data.size(); a++) {
            ChatMessage messageObject = data.get(a);
            if (messageObject.getType() == 3
                    && !messageObject.isMySend()
                    && !messageObject.isSendRead()
                    && viewById.containsKey(a)) {
                return viewById.get(a);
            }
        }
        return null;
    }

    /**
     * Both maps are cleared together, so the two directions never disagree.
     */
    public void removeView(int position) {
        if (viewById.containsKey(position)) {
            idByView.remove(viewById.get(position));
            viewById.remove(position);
        }
    }
}
