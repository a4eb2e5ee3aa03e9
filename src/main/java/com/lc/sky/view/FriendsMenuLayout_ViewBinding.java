/*
 * Assigns the five row fields of a FriendsMenuLayout by looking up their ids in a source view,
 * which is the layout itself when the one-argument constructor is used, and sets them all to null
 * on unbind.
 */
package com.lc.sky.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.sky.R;

public class FriendsMenuLayout_ViewBinding implements Unbinder {
    private FriendsMenuLayout target;

    public FriendsMenuLayout_ViewBinding(FriendsMenuLayout target) {
        this(target, target);
    }

    public FriendsMenuLayout_ViewBinding(FriendsMenuLayout target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view is not a
        // FriendsMenuItemLayout, so a layout missing any row fails at construction.
        target.newFriendLayout = Utils.findRequiredViewAsType(source, R.id.newFriendLayout, "field 'newFriendLayout'", FriendsMenuItemLayout.class);
        target.customerServiceLayout = Utils.findRequiredViewAsType(source, R.id.customerServiceLayout, "field 'customerServiceLayout'", FriendsMenuItemLayout.class);
        target.friendsGroupLayout = Utils.findRequiredViewAsType(source, R.id.friendsGroupLayout, "field 'friendsGroupLayout'", FriendsMenuItemLayout.class);
        target.blackListLayout = Utils.findRequiredViewAsType(source, R.id.blackListLayout, "field 'blackListLayout'", FriendsMenuItemLayout.class);
        target.labelLayout = Utils.findRequiredViewAsType(source, R.id.labelLayout, "field 'labelLayout'", FriendsMenuItemLayout.class);
    }

    @Override
    public void unbind() {
        FriendsMenuLayout target = this.target;
        // Reading target into a local and clearing the field first makes a repeated unbind throw
        // rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newFriendLayout = null;
        target.customerServiceLayout = null;
        target.friendsGroupLayout = null;
        target.blackListLayout = null;
        target.labelLayout = null;
    }
}
