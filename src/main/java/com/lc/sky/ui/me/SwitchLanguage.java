/*
 * Lets the user pick the app language from two entries and applies it only after confirmation.
 * initData works out the current language code, builds one LanguageItem per entry with the
 * matching one marked, and then wires the list and the OK button. Tapping a row moves the single
 * selection and enables OK only when the chosen code differs from the current one. Confirming sets
 * the app locale through MultiLanguages and then sends a broadcast to a receiver outside this
 * activity.
 */
package com.lc.sky.ui.me;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.language.MultiLanguages;
import com.lc.sky.ApiEndpoints;
import com.lc.sky.R;
import com.lc.sky.helper.LoadingHelper;
import com.lc.sky.ui.base.BaseActivity;
import com.lc.sky.adapter.BaseListAdapter;
import com.lc.sky.util.ButtonStateHelper;
import com.lc.sky.util.ViewHolder;
import com.lc.sky.view.SelectionFrame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 切换语言类
 */

public class SwitchLanguage extends BaseActivity {
    private List<LanguageItem> languages;
    private ListView languageList;
    private String currentLanguage;
    private LanguageAdapter languageAdapter;
    private TextView okButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_switch_language);
        initData();
    }

    /**
     * initListView must run before the OK listener is attached, because that is where okButton is
     * looked up.
     */
    protected void initData() {
        getSupportActionBar().hide();
        // The code saved here decides which entry starts selected and whether OK becomes enabled
        // after a tap.
        Locale locale = MultiLanguages.getAppLanguage();
        // Only CHINA and English (any country) are told apart. Locale.TAIWAN and any other locale
        // count as "zh", so Simplified Chinese is shown as selected.
        if (Locale.CHINA.equals(locale)) { //简体中文
            currentLanguage = "zh";
        } else if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            currentLanguage = "en";
        } else {
            currentLanguage = "zh";
        }
        Log.e("zq", "当前语言:" + currentLanguage);

        // A LinkedHashMap keeps the order of insertion, so the list shows the Chinese entry first
        // and English second.
        Map<String, String> languageData = new LinkedHashMap<>();
        languageData.put("简体中文", "zh");
        languageData.put("English", "en");

        languages = new ArrayList<LanguageItem>();

        Set keys = languageData.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            String value = (String) languageData.get(key);

            LanguageItem data = new LanguageItem();
            data.setName(key);
            data.setCode(value);
            // An entry is marked selected exactly when its code equals the current language, so
            // one of the two entries starts checked.
            if (data.getCode().equals(currentLanguage)) {
                data.setSelected(true);
            } else {
                data.setSelected(false);
            }

            languages.add(data);
        }
        initListView();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current code, and any selected entry overrides it. The tap
                // handler keeps exactly one entry selected, so that entry's code is used.
                String language = currentLanguage;
                for (int i = 0; i < languages.size(); i++) {
                    if (languages.get(i).isSelected()) {
                        language = languages.get(i).getCode();
                    }
                }
                switchLanguage(language);
            }
        });
    }

    void initListView() {
        languageList = findViewById(R.id.lg_lv);
        okButton = findViewById(R.id.tv_ok);
        languageAdapter = new LanguageAdapter(this, languages);
        languageList.setAdapter(languageAdapter);
        // Starts disabled. Only a tap in the list below can enable it.
        ButtonStateHelper.setButtonEnabled(this, okButton, false);  //只有列表点击之后才激活
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Clears every other entry so that only the tapped one stays selected.
                for (int i = 0; i < languages.size(); i++) {
                    if (i == position) {
                        languages.get(i).setSelected(true);
                    } else {
                        languages.get(i).setSelected(false);
                    }
                }

                // For example, if the current language is "en" and the user taps the Chinese entry
                // (code "zh"), OK becomes enabled. Tapping English again disables it.
                if (currentLanguage.equals(languages.get(position).code)) {
                    ButtonStateHelper.setButtonEnabled(SwitchLanguage.this, okButton, false);
                } else {
                    ButtonStateHelper.setButtonEnabled(SwitchLanguage.this, okButton, true);
                }

                // refresh state of selection
                languageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Nothing changes unless the confirmation dialog is accepted.
     */
    private void switchLanguage(final String languageCode) {
        SelectionFrame dlg = new SelectionFrame(SwitchLanguage.this);
        dlg.setData(null, getString(R.string.tip_change_language_success),
                new SelectionFrame.SelectionCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // "en" selects Locale.ENGLISH and "TW" selects Locale.TAIWAN. Any other
                        // code, including the "zh" offered by the list, selects Locale.CHINA.
                        if (languageCode.equals("en")) {
                            MultiLanguages.setAppLanguage(SwitchLanguage.this, Locale.ENGLISH);
                        } else if (languageCode.equals("TW")) {
                            MultiLanguages.setAppLanguage(SwitchLanguage.this, Locale.TAIWAN);
                        } else {
                            MultiLanguages.setAppLanguage(SwitchLanguage.this, Locale.CHINA);
                        }
                        LoadingHelper.showLoading(SwitchLanguage.this);
                        // The intent names its receiver component directly, so only that class in
                        // the given package receives it.
                        Intent intent = new Intent("com.lst.chat.postbit.action.broadcasttest.startActivity");
                        intent.setComponent(new ComponentName("com.lst.chat.postbit", ApiEndpoints.receiverClassName));
                        sendBroadcast(intent);

                        // Updated after the locale is applied, so a later tap compares against the
                        // newly active language.
                        SwitchLanguage.this.currentLanguage = languageCode;
                        languageAdapter.notifyDataSetInvalidated();
                        LoadingHelper.dismissLoading();
                    }
                });
        dlg.show();
    }


    /**
     * Holds one row's display name, language code and selection flag. The adapter and both click
     * handlers read and change these fields in place.
     */
    class LanguageItem {
        String name;  //语言名称
        String code;  //语言代码
        boolean selected;//是否被选中了

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    class LanguageAdapter extends BaseListAdapter<LanguageItem> {


        LanguageAdapter(Context context, List<LanguageItem> languages) {
            super(context, languages);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // ViewHolder.get returns a holder for either a fresh or a recycled row view, so every
            // field below is set again on each call.
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_switch_language, position);
            TextView language = (TextView) holder.getView(R.id.language);
            language.setText(items.get(position).getName());
            ImageView checkbox = (ImageView) holder.getView(R.id.check);
            // Both branches are needed because a recycled row may still show the check mark from a
            // different item.
            if (items.get(position).isSelected()) {
                checkbox.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.GONE);
            }
            return holder.getConvertView();
        }
    }
}
