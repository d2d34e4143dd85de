/*
 * Start screen that cross-fades two logo images, asks for the draw-over-other-apps permission on
 * Android M and later, and starts ForegroundService when the fade-in ends or when the logo is
 * tapped. On each resume it may open the first-run guide, and on newer Android versions it pushes
 * the current clipboard content to the floating view. Its buttons open the settings and help
 * screens.
 */
package com.valtenix.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.model.ClipDataWrapper;
import com.valtenix.service.ForegroundService;
import com.valtenix.utils.DeviceUtil;
import com.valtenix.utils.Dog;
import com.valtenix.widget.FloatViewHolder;

public class HomeActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener{

    Button mSetting;
    Button mHistory;
    Button mHelp;
    ImageView mLogo2;
    ImageView mLogoLine;
    TextView mTip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        initView();

        //  淡入
        fadein = new AlphaAnimation(0, 1);
        // 淡出
        fadeout = new AlphaAnimation(1, 0);

        // Both fades last 1500 ms and share this activity as their listener, so onAnimationEnd
        // must tell them apart.
        fadein.setDuration(1500);
        fadeout.setDuration(1500);

        fadein.setAnimationListener(this);
        fadeout.setAnimationListener(this);

        mLogoLine.startAnimation(fadeout);
        mLogo2.startAnimation(fadein);

        checkDrawOverlayPermission();

    }


    public static final int REQUEST_CODE = 10012;

    /**
     * Below Android M this permission is granted at install, so only M and later send the user to
     * the system settings page for this package; the reply arrives in onActivityResult under
     * REQUEST_CODE.
     */
    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    Log.d("test", "okok");
                }
            }

        }
    }

    Animation fadein;
    Animation fadeout;
    Animation down;
    Animation dingdong;

    void initView() {
        mSetting = (Button) findViewById(R.id.settings);
        mLogoLine = (ImageView) findViewById(R.id.logoline);
        mLogo2 = (ImageView) findViewById(R.id.logo2);

        mLogo2.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mHelp = (Button) findViewById(R.id.help);
        mHelp.setOnClickListener(this);
        mHistory = (Button) findViewById(R.id.history);
        mHistory.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(PreviewApp.isFirstOpenAfterUpdate){
            FirstGuideActivity.displayMyself(this);
        }

        // On API 29 and later, clipboard content is only returned to the app that has input focus,
        // so the read is posted 300 ms after resume instead of being done here.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            mLogoLine.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryAddClipData();
                }
            }, 300);

        }
    }

    void tryAddClipData() {
        ClipboardManager cm = DeviceUtil.getClipboard(getApplicationContext());
        Dog.e("open");
        ClipData clip = cm.getPrimaryClip();

        // A null clip or one with no items is skipped; otherwise the clip is stamped with the
        // current time and added to the FloatViewHolder singleton.
        if (clip != null && clip.getItemCount() > 0) {
            ClipDataWrapper clipData = new ClipDataWrapper();
            clipData.setmData(clip);
            clipData.setmClipTime(System.currentTimeMillis());
            FloatViewHolder.getInstance(this).addClipData(clipData);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.settings:
                // Opens settings with request code 0, sliding in from the right.
                SettingsActivity.displayMyself(this,0);

            break;

            case R.id.history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;

            case R.id.help:
                HelpActivity.displayMyself(this);
                break;
            case R.id.logo2:

                ForegroundService.startService(this);

                break;
        }


    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Only the end of the fade-in hides the logo line and starts the service; the end of the
        // fade-out is ignored.
        if(animation == fadein){
            mLogoLine.setVisibility(View.INVISIBLE);
            ForegroundService.startService(this);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    boolean isFirstClick;
}
