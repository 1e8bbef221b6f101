/*
 * Shows the version strings of the SDK and its component libraries, plus an editable volume number
 * kept in shared preferences under the key "volume". initData fills the fields when the screen
 * opens. onDestroy writes the edited volume back, so the stored value changes only when this
 * screen closes.
 */
package com.zenrimex.meeting.plugin.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrimex.meeting.JCVersion;
import com.zenrimex.meeting.plugin.JMManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.SharePreferenceUtil;

/**
 * 版本
 */
public class JMVersionActivity extends JMBaseAuthActivity {

    private TextView mTvAvatar;
    private TextView mTvGiraffe;
    private TextView mTvGrape;
    private TextView mTvJsm;
    private TextView mTvLemon;
    private TextView mTvMelon;
    private TextView mTvWaterMelon;
    private TextView mTvSDK;
    private EditText mEtVolume;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version;
    }

    @Override
    protected void initData() {
        mTvSDK = findViewById(R.id.tv_version_app);
        mTvAvatar = findViewById(R.id.tv_version_avatar);
        mTvGiraffe = findViewById(R.id.tv_version_giraffe);
        mTvGrape = findViewById(R.id.tv_version_grape);
        mTvJsm = findViewById(R.id.tv_version_jsm);
        mTvLemon = findViewById(R.id.tv_version_lemon);
        mTvMelon = findViewById(R.id.tv_version_melon);
        mTvWaterMelon = findViewById(R.id.tv_version_watermelon);

        mEtVolume = findViewById(R.id.et_version_volume);

        // JMManager supplies the overall version. The component lines below come from JCVersion.
        mTvSDK.setText(JMManager.getInstance().getVersion());
        // The avatar line shows the same getVersion value as the SDK line.
        mTvAvatar.setText(JMManager.getInstance().getVersion());
        mTvGiraffe.setText(JCVersion.getGiraffeVersion());
        mTvGrape.setText(JCVersion.getGrapeVersion());
        mTvJsm.setText(JCVersion.getJsmVersion());
        mTvLemon.setText(JCVersion.getLemonVersion());
        mTvMelon.setText(JCVersion.getMelonVersion());
        mTvWaterMelon.setText(JCVersion.getWatermelonVersion());
        // String concatenation turns the int into text. When nothing has been stored yet, the
        // default of 40 is shown.
        mEtVolume.setText("" + SharePreferenceUtil.getInt(this, "volume", 40));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate, so it goes into the title bar the base activity
        // provides.
        setTitleBarTitle(R.string.conf_version_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The text is trimmed before parsing. For example, " 55 " stores 55, and "-5" stores
            // -5. An empty field, letters, or a number outside the int range throws
            // NumberFormatException.
            SharePreferenceUtil.setInt(this, "volume", Integer.parseInt(mEtVolume.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // keep the stored volume when the input is not a number
        }
    }
}
