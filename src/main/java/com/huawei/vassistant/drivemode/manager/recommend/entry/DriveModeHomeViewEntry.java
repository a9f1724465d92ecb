/*
 * Holds the title, command and content strings for the navigation, music and phone cards of the
 * drive-mode home view. analyzeDate fills all nine strings from app resources. The music content
 * text depends on the music-playing flag, so setMusicPlay has to be called before analyzeDate or
 * analyzeMusicDate for that text to match. The setters let callers replace any string after
 * loading.
 */
package com.huawei.vassistant.drivemode.manager.recommend.entry;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.drivemode.R;

public class DriveModeHomeViewEntry extends DriveModeRecommendViewEntry {
    private String musicCommend;
    private String musicContent;
    private String musicTitle;
    private String naviCommend;
    private String naviContent;
    private String naviTitle;
    private String phoneCommend;
    private String phoneContent;
    private String phoneTitle;
    /**
     * Starts false, so without a setMusicPlay(true) call the music card loads its idle content
     * string.
     */
    private boolean isMusicPlay = false;

    /**
     * Each analyze method overwrites its own three fields, so calling it again discards values
     * that were set through the setters.
     */
    private void analyzeNaviDate(){
        Context context = AppConfig.getAppContext();
        naviTitle = context.getString(R.string.drivemode_home_navi_title);
        naviCommend = context.getString(R.string.drivemode_home_navi_command);
        naviContent = context.getString(R.string.drivemode_home_navi_context);
    }

    private void analyzePhoneDate(){
        Context context = AppConfig.getAppContext();
        phoneTitle = context.getString(R.string.drivemode_home_phone_title);
        phoneCommend = context.getString(R.string.drivemode_home_phone_command);
        phoneContent = context.getString(R.string.drivemode_home_phone_context);
    }

    /**
     * Reloads every card's strings, replacing any text set earlier through a setter. The order of
     * the three calls does not matter, because each one writes only its own fields.
     */
    public void analyzeDate(){
        analyzeNaviDate();
        analyzeMusicDate();
        analyzePhoneDate();
    }

    /**
     * Can be called on its own after the playing flag changes. For example, setMusicPlay(true)
     * followed by analyzeMusicDate() switches musicContent to the play string and leaves the
     * navigation and phone fields untouched.
     */
    public void analyzeMusicDate(){
        Context context = AppConfig.getAppContext();
        musicTitle = context.getString(R.string.drivemode_home_music_title);
        musicCommend = context.getString(R.string.drivemode_home_music_command);
        // True selects drivemode_home_music_context_play; false selects the plain music context
        // string.
        if(isMusicPlay()){
            musicContent = context.getString(R.string.drivemode_home_music_context_play);
        }else{
            musicContent = context.getString(R.string.drivemode_home_music_context);
        }
    }

    public String getMusicCommend() {
        return musicCommend;
    }

    public String getMusicContent() {
        return musicContent;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public String getNaviCommend() {
        return naviCommend;
    }

    public String getNaviContent() {
        return naviContent;
    }

    public String getNaviTitle() {
        return naviTitle;
    }

    public String getPhoneCommend() {
        return phoneCommend;
    }

    public String getPhoneContent() {
        return phoneContent;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }


    public boolean isMusicPlay() {
        return isMusicPlay;
    }

    public void setMusicCommend(String musicCommend) {
        this.musicCommend = musicCommend;
    }

    public void setMusicContent(String musicContent) {
        this.musicContent = musicContent;
    }

    public void setMusicPlay(boolean musicPlay) {
        isMusicPlay = musicPlay;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public void setNaviCommend(String naviCommend) {
        this.naviCommend = naviCommend;
    }

    public void setNaviContent(String naviContent) {
        this.naviContent = naviContent;
    }

    public void setNaviTitle(String naviTitle) {
        this.naviTitle = naviTitle;
    }

    public void setPhoneCommend(String phoneCommend) {
        this.phoneCommend = phoneCommend;
    }

    public void setPhoneContent(String phoneContent) {
        this.phoneContent = phoneContent;
    }

    public void setPhoneTitle(String phoneTitle) {
        this.phoneTitle = phoneTitle;
    }
}
