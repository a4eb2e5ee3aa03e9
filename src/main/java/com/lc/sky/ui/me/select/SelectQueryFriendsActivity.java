package com.lc.sky.ui.me.select;

import com.lc.sky.ui.contacts.BlackQueryFriendsActivity;

/**
 * Finds one friend to add as a recipient ("friend" out). The search is BlackQueryFriendsActivity's.
 */
public class SelectQueryFriendsActivity extends BlackQueryFriendsActivity {
}
