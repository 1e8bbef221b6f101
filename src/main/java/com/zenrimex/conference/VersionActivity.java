/*
 * Shows an about screen of version numbers. The preference layout is loaded from XML, then each
 * entry is looked up by its key string and given the matching version text as its summary. The app
 * version comes from the JMManager singleton, and the component versions come from static
 * JCVersion getters.
 */
package com.zenrimex.conference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;

import com.zenrimex.meeting.JCVersion;
import com.zenrimex.meeting.plugin.JMManager;

public class VersionActivity extends PreferenceActivity {

    /**
     * addPreferencesFromResource and findPreference on PreferenceActivity are deprecated in the
     * platform, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_version);
        // findPreference returns null for a key not declared in pref_version, so every key read
        // below must exist there or the following setSummary call throws.
        Preference version = findPreference(getString(R.string.pref_title_about_app_version));
        version.setSummary(JMManager.getInstance().getVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_avatar_version));
        version.setSummary(JCVersion.getAvatarVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_giraffe_version));
        version.setSummary(JCVersion.getGiraffeVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_grape_version));
        version.setSummary(JCVersion.getGrapeVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_jsm_version));
        version.setSummary(JCVersion.getJsmVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_lemon_version));
        version.setSummary(JCVersion.getLemonVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_melon_version));
        version.setSummary(JCVersion.getMelonVersion());
        version = findPreference(getString(R.string.cloud_setting_key_about_watermelon_version));
        version.setSummary(JCVersion.getWatermelonVersion());
    }
}
