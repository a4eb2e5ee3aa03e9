/*
 * Builds a switch and two rows of radio buttons, one for reverb and one for the voice changer, and
 * reports user choices to the listener. Each button's id is its index in the string array, so a
 * checked id is the mode number itself. Choosing a mode in one row quietly sets the other row back
 * to 0. The updating flag keeps that programmatic change from being reported back as a user
 * choice. The switch reports on its own and does not disable either row.
 */
package com.valbevan;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.lc.sky.R;

/**
 * Voice effects: on/off, and either a reverb or a voice changer (choosing one clears the other).
 * Mode numbers are positions in R.array.live_reverb_modes / live_voice_changer_modes, 0 = off.
 */
public class EffectReverbModeView extends LinearLayout {
    private EffectReverbModeListener listener;
    private final RadioGroup reverbGroup;
    private final RadioGroup voiceGroup;
    /**
     * True only while showOff changes a row, so the change listeners ignore the check it causes.
     */
    private boolean updating;

    public EffectReverbModeView(Context context, boolean enabled, int reverbMode, int voiceChangerMode) {
        super(context);
        setOrientation(VERTICAL);
        Switch enabledSwitch = new Switch(context);
        enabledSwitch.setText(R.string.live_effect_enabled);
        enabledSwitch.setChecked(enabled);
        enabledSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                listener.onEnabledChanged(checked);
            }
        });
        addView(enabledSwitch);
        // The starting selections are made here, before the change listeners are attached, so they
        // are never reported.
        reverbGroup = addModes(context, R.array.live_reverb_modes, reverbMode);
        voiceGroup = addModes(context, R.array.live_voice_changer_modes, voiceChangerMode);
        reverbGroup.setOnCheckedChangeListener((group, id) -> {
            if (!updating && listener != null) {
                // Choosing reverb 2, for example, reports 2 and then sets the voice changer row to
                // 0 without reporting that change.
                listener.onReverbModeChanged(id);
                showOff(voiceGroup);
            }
        });
        voiceGroup.setOnCheckedChangeListener((group, id) -> {
            if (!updating && listener != null) {
                listener.onVoiceChangerModeChanged(id);
                showOff(reverbGroup);
            }
        });
    }

    private void showOff(RadioGroup group) {
        updating = true;
        // Id 0 is the first entry of the array, which is the off mode. If the row is already at 0
        // nothing changes.
        group.check(0);
        updating = false;
    }

    private RadioGroup addModes(Context context, int names, int checked) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(HORIZONTAL);
        String[] modes = getResources().getStringArray(names);
        for (int i = 0; i < modes.length; i++) {
            RadioButton button = new RadioButton(context);
            // The id doubles as the mode number. Ids restart at 0 in each row, which works because
            // each RadioGroup resolves ids among its own buttons.
            button.setId(i);
            button.setText(modes[i]);
            group.addView(button);
        }
        // A mode number outside the array checks no button.
        group.check(checked);
        addView(group);
        return group;
    }

    public void setEffectReverbModeListener(EffectReverbModeListener listener) {
        this.listener = listener;
    }

    public interface EffectReverbModeListener {
        void onReverbModeChanged(int reverbMode);

        void onVoiceChangerModeChanged(int voiceChangerMode);

        void onEnabledChanged(boolean enabled);
    }
}
