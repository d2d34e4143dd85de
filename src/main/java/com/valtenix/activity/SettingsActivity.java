/*
 * Settings screen whose switches and sliders read their initial state from PrefManager and write
 * each change straight back. The auto-hide and hide-icon switches also send a restart request to
 * ForegroundService. The size and transparency sliders snap to 0, 50 or 100 on release, store the
 * result and redraw the floating bubble through FloatViewHolder. The remaining rows show the
 * version, open an email draft for feedback or open the store page.
 */
package com.valtenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.managers.PrefManager;
import com.valtenix.R;
import com.valtenix.service.ForegroundService;
import com.valtenix.utils.BubbleSizeUtil;
import com.valtenix.utils.Dog;
import com.valtenix.widget.FloatViewHolder;
import com.valtenix.widget.SettingItemCheckable;
import com.valtenix.widget.SettingItemSection;
import com.valtenix.widget.SettingItemSeekbar;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Started from an activity so the caller can receive a result under requestCode; the new
     * screen slides in from the right while the caller stays put.
     */
    public static void displayMyself(Activity context, int requestCode){
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivityForResult(intent,requestCode);
        context.overridePendingTransition(R.anim.in_from_right,R.anim.stay_here);
    }

    public static void displayMyself(Context context){
        Intent intent = new Intent(context, SettingsActivity.class);
        // A non-activity Context has no task to join, so the platform requires NEW_TASK here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    boolean hasGooglePlay =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


    TextView mEmailText;

    SettingItemSection mSettingVersion;
    SettingItemSection mSettingAccount;

    //General
    SettingItemSection mSettingGeneral;
    SettingItemCheckable mSettingAutoStart;
    SettingItemCheckable mSettingHideIcon;

    SettingItemCheckable mSettingAutoHide;

    //Size
    SettingItemSeekbar mSettingSize;

    //Transparency
    SettingItemSeekbar mSettingTra;

    //Contact us
    SettingItemCheckable mSettingContactUs;

    //Rank App
    SettingItemCheckable mSettingRankApp;

    /**
     * Preference keys for the three switches; their defaults differ, with auto start true and the
     * other two false.
     */
    public static String AUTO_START = "auto_start";
    public static String HIDE_ICON = "hide_icon";
    public static String AUTO_HIDE = "auto_hide";

    public static final String SIGN_OUT_TAG = "sign_out";

    public void initView(){

        mSettingContactUs = new SettingItemCheckable(findViewById(R.id.setting_contact_us));
        mSettingRankApp = new SettingItemCheckable(findViewById(R.id.setting_rank_app));

        mSettingVersion = new SettingItemSection(findViewById(R.id.setting_version));
        mSettingVersion.setTitle("Version" + "   " + getVersion());

        mSettingGeneral = new SettingItemSection(findViewById(R.id.setting_general));
        mSettingGeneral.setTitle(R.string.general_section_title);

        mSettingAutoStart = new SettingItemCheckable(findViewById(R.id.setting_auto_start));
        mSettingAutoStart.setTitle(R.string.auto_start);
        mSettingAutoStart.setHintText("");
        // A missing value falls back to true, so auto start shows as on until the user turns it
        // off.
        boolean autoStart = PrefManager.getInstance().getSPF().getBoolean(AUTO_START,true);
        mSettingAutoStart.setCheck(autoStart);

        mSettingAutoStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefManager.getInstance().putBoolean(AUTO_START, isChecked);
            }
        });

        mSettingAutoHide = new SettingItemCheckable(findViewById(R.id.setting_auto_hide));
        mSettingAutoHide.setTitle(R.string.hide_bubble_auto);
        mSettingAutoHide.setHintText(R.string.hide_bubble_auto_hint);
        boolean hideBubble = PrefManager.getInstance().getSPF().getBoolean(AUTO_HIDE,false);
        mSettingAutoHide.setCheck(hideBubble);

        // The preference is stored before the service is started, so a restart that reads it sees
        // the new value.
        mSettingAutoHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               PrefManager.getInstance().putBoolean(AUTO_HIDE, isChecked);

               // An intent carrying action "restart" goes to ForegroundService on every toggle, on
               // or off.
               Intent intent = new Intent(getBaseContext(), ForegroundService.class);
               intent.putExtra("action","restart");
               startService(intent);

           }
       });
        mSettingHideIcon = new SettingItemCheckable(findViewById(R.id.setting_hide_icon));
        mSettingHideIcon.setTitle(R.string.hide_status_bar_icon);
        mSettingHideIcon.setHintText("");

        boolean hideIcon = PrefManager.getInstance().getSPF().getBoolean(HIDE_ICON,false);
        mSettingHideIcon.setCheck(hideIcon);

        // Mirrors the auto-hide switch: it stores the new value, then sends the same restart
        // request.
        mSettingHideIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefManager.getInstance().putBoolean(HIDE_ICON, isChecked);

                Intent intent = new Intent(getBaseContext(), ForegroundService.class);
                intent.putExtra("action","restart");
                startService(intent);

            }
        });


        mSettingRankApp.setHintText(R.string.rank_app_wording);
        mSettingRankApp.setTitle(R.string.rank_section_title);


        mSettingContactUs.setHintText(R.string.contact_us_wording);
        mSettingContactUs.setTitle(R.string.contact_section_title);

        mSettingRankApp.setOnclickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRank();
            }
        });

        mSettingContactUs.setOnclickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedBack();
            }
        });


        mSettingSize = new SettingItemSeekbar((ViewGroup) findViewById(R.id.setting_resize_bubble));
        mSettingSize.setTitle(R.string.bubble_size);
        // A value of -1 marks a size that was never saved; it becomes the middle position, 50.
        int progress = PrefManager.getInstance().getSPF().getInt("bubblesize_progress",-1);
        if(progress == -1){
            progress = 50;
        }
        // The progress is set before the listener is attached, so this initial value does not
        // redraw the bubble.
        mSettingSize.getSeekBar().setProgress(progress);
        mSettingSize.setOnSeekbarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only programmatic changes, such as the snap on release, redraw the bubble, and
                // only while a floating view exists; user drags just move the thumb. A
                // transparency never saved counts as the middle position, 50, as the slider shows.
                if(FloatViewHolder.sInstance != null && !fromUser){
                    BubbleSizeUtil.BubbleFlag flag = BubbleSizeUtil.translateBubbleFlag(progress, PrefManager.getInstance().getSPF().getInt("tra_progress",50));
                    FloatViewHolder.sInstance.changeBubbleIcon(flag.sizeFlag,flag.traFlag);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Dog.v("=========onStopTrackingTouch=======");

                int curProgress = seekBar.getProgress();
                // Snaps to the nearest of three stops: 26 to 74 become 50, up to 25 become 0, and
                // 75 to 125 become 100; for example, 30 gives 50 and 75 gives 100. When the
                // snapped value equals the current one, SeekBar fires no change callback, so the
                // bubble is redrawn here.
                if(Math.abs(curProgress - 50)< 25){
                    seekBar.setProgress(50);
                }else if(Math.abs(curProgress) <= 25){
                    seekBar.setProgress(0);
                }else if(Math.abs(curProgress - 100)<= 25){
                    seekBar.setProgress(100);
                }
                if(seekBar.getProgress() == curProgress){
                    onProgressChanged(seekBar, curProgress, false);
                }
                // The stored value is the snapped one, read back after setProgress.
                PrefManager.getInstance().putInteger("bubblesize_progress", seekBar.getProgress());
            }
        });


        mSettingTra = new SettingItemSeekbar((ViewGroup) findViewById(R.id.setting_tra));
        mSettingTra.setTitle(R.string.trasparent);
        mSettingTra.setLeftHint(R.string.trasparent);
        mSettingTra.setMidHint(R.string.translucent);
        mSettingTra.setRightHint(R.string.opaque);


        // Uses the same -1 sentinel and middle default as the size slider.
        int traProgress = PrefManager.getInstance().getSPF().getInt("tra_progress",-1);
        if(traProgress == -1){
            traProgress = 50;
        }
        mSettingTra.getSeekBar().setProgress(traProgress);
        mSettingTra.setOnSeekbarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the size slider: user drags are ignored, and the bubble is redrawn only
                // on programmatic changes, here combining the saved size with the new
                // transparency.
                if(fromUser){
                    return;
                }
                if(FloatViewHolder.sInstance == null){
                    return;
                }
                BubbleSizeUtil.BubbleFlag flag = BubbleSizeUtil.translateBubbleFlag(PrefManager.getInstance().getSPF().getInt("bubblesize_progress",-1), progress);
                FloatViewHolder.sInstance.changeBubbleIcon(flag.sizeFlag,flag.traFlag);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int curProgress = seekBar.getProgress();
                // Uses the same three-stop snap and redraw as the size slider, so 60 becomes 50
                // and 20 becomes 0, before the snapped value is saved under tra_progress.
                if(Math.abs(curProgress - 50)<25){
                    seekBar.setProgress(50);
                }else if(Math.abs(curProgress) <= 25){
                    seekBar.setProgress(0);
                }else if(Math.abs(curProgress - 100)<= 25){
                    seekBar.setProgress(100);
                }
                if(seekBar.getProgress() == curProgress){
                    onProgressChanged(seekBar, curProgress, false);
                }
                PrefManager.getInstance().putInteger("tra_progress", seekBar.getProgress());
            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){


        }


    }


    /**
     * Returns the installed versionName; a null name becomes the text "null", and a lookup failure
     * is logged and returns " null" with a leading space.
     */
    public String getVersion(){

        String version = null;
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            version = pInfo.versionName;
            return "" + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return " null";
    }


    /**
     * Builds a mailto draft whose subject tags it as feedback with the app version and whose body
     * lists the model, brand, Android release and build display string; the chooser lets the user
     * pick a mail app.
     */
    void sendFeedBack(){
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@bubble-support.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, String.format("[%s] ValteNix %s", "Feedback", getVersion()));
        email.putExtra(Intent.EXTRA_TEXT, String.format("---------\nDevice: %s\nBrand: %s\nOS: %s\nBuild: %s\n---------\n", Build.MODEL, Build.BRAND, ("Android " + Build.VERSION.RELEASE), Build.DISPLAY));
        startActivity(Intent.createChooser(email, "choose email"));
    }

    /**
     * Targets the store app by package and checks resolveActivity first, because startActivity
     * would throw ActivityNotFoundException when no such app is installed.
     */
    void goToRank(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
        intent.setPackage("com.android.vending");
        if (this.getPackageManager().resolveActivity(intent, PackageManager.GET_ACTIVITIES) != null) {
            startActivity(intent);
        } else {
            Dog.toast(getString(R.string.no_google_play));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit slides out to the right, reversing the entry animation used by displayMyself.
        overridePendingTransition(0,R.anim.out_to_right);
    }
}
