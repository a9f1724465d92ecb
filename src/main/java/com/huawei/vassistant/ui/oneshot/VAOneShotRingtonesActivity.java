/*
 * Lets the user pick the find-phone ringtone from a radio-button list and returns the choice to
 * the caller. onCreate reads the stored choice from the one-shot settings and the current
 * language. initRingtonesList then builds four Ringtone entries for language type 0, or three
 * otherwise, and binds them to RingtoneAdapter. A tap stores the entry's id, redraws the list so
 * the matching radio button is checked, and plays the sound on a pool thread. The end icon returns
 * that id with RESULT_OK and the start icon cancels; mCurrentRingtone is the state the listener,
 * adapter, startRing and apply handler all share.
 */
package com.huawei.vassistant.ui.oneshot;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.android.app.ActionBarEx;
import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.VAStringConvertUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.ziri.audio.sound.RingManager;
import com.huawei.ziri.provider.VASettings;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ringtone choose activity.
 */
public class VAOneShotRingtonesActivity extends BaseActivity {
    private static final String TAG = "RingtonesActivity";

    /**
     * Filled once by initRingtonesList; the adapter keeps this same list, and getView also reads
     * it directly.
     */
    private List<Ringtone> ringtones = new ArrayList<>();
    private ListView mList = null;
    private RingtoneAdapter mAdapter = null;
    /**
     * Id of the selected ringtone: loaded from settings in onCreate, changed by taps, compared in
     * getView to check a radio button, and mapped to a sound in startRing.
     */
    private int mCurrentRingtone = 0;

    private RingManager mRingManager = null;
    /**
     * 0 selects the four-entry list; any other value selects the three-entry list.
     */
    private int mLanguageType = 0;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter != null) {
                // getItem returns null for an out-of-range position, so such a tap changes nothing
                // and plays nothing.
                Ringtone ringtone = mAdapter.getItem(position);
                if (ringtone != null) {
                    mCurrentRingtone = ringtone.getId();
                    // Makes getView run again for visible rows so the check mark moves to the
                    // tapped entry.
                    mAdapter.notifyDataSetChanged();
                    // Playback runs off the UI thread; startRing reads mCurrentRingtone when the
                    // task runs, not when it is queued.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            startRing();
                        }
                    });
                }
            }
        }
    };

    private View.OnClickListener mApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            // The caller receives the list id (0 to 3), not the name or the RingManager sound id.
            data.putExtra("ringtone", mCurrentRingtone);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        // Clearing the translucent bar flags and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes
        // the window paint its own status and navigation bar backgrounds instead of drawing
        // content beneath translucent bars.
        win.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        ActionBar actionBar = getActionBar();
        setContentView(R.layout.va_oneshot_ringtones_activity);
        // The start icon cancels and the end icon applies; both handlers finish the activity.
        ActionBarEx.setStartIcon(actionBar, true, null, mCancelListener);
        ActionBarEx.setEndIcon(actionBar, true, null, mApplyListener);
        mRingManager=RingManager.getInstance(getApplicationContext(), AudioManager.STREAM_RING,true);
        // Falls back to 0, the first entry, when the setting has never been stored.
        mCurrentRingtone = VASettings.OneshotSettings.getInt(getContentResolver(), "oneshot_findphone_ringtone", 0);
        mLanguageType = ZiriUtil.getCurrentLang();
        setTitle(VAStringConvertUtil.stringConvert("oneshot_find_phone_ringtone_activity_title"));

        // Must come after mRingManager and mLanguageType are set, since each entry is built from
        // both.
        initRingtonesList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview still playing when the activity leaves the foreground.
        mRingManager.pauseSound();
    }

    private void initRingtonesList() {
        mList = (ListView)findViewById(R.id.lv_ringtones);

        // Language type 0 is Chinese, which offers four ringtones
        if (mLanguageType==0){
            // The third argument caches the RingManager sound id for this index, though startRing
            // looks the id up again instead of reading getPath.
            ringtones.add(new Ringtone(0,getString(R.string.oneshot_ringtone_cn_1),mRingManager.getItemIds(0)));
            ringtones
                .add(new Ringtone(1, getString(R.string.oneshot_ringtone_cn_2), mRingManager.getItemIds(1)));
            ringtones
                .add(new Ringtone(2, getString(R.string.oneshot_ringtone_cn_3), mRingManager.getItemIds(2)));
            ringtones.add(new Ringtone(3, getString(R.string.oneshot_ringtone_cn_4),mRingManager.getItemIds(3)));
        }else{
            ringtones.add(new Ringtone(0,getString(R.string.oneshot_ringtone_en_1),mRingManager.getItemIds(0)));
            ringtones
                .add(new Ringtone(1, getString(R.string.oneshot_ringtone_en_2), mRingManager.getItemIds(1)));
            ringtones
                .add(new Ringtone(2, getString(R.string.oneshot_ringtone_en_3), mRingManager.getItemIds(2)));
        }

        mAdapter = new RingtoneAdapter(this, ringtones);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(mOnItemClickListener);
    }

    private void startRing(){
        // Maps the list id to a sound: tapping the second entry sets mCurrentRingtone to 1, so
        // getItemIds(1) is played.
        int ids=mRingManager.getItemIds(mCurrentRingtone);
        mRingManager.playSound(ids);
    }

    /**
     * Stored in each row view's tag so that recycled rows skip the findViewById lookups.
     */
    static class ViewHold {
        TextView mTitle;
        RadioButton mRadioButton;
    }

    /**
     * The id is both the index passed to RingManager.getItemIds and the value returned to the
     * caller.
     */
    static class Ringtone {
        private int mId = 0;
        private String mName = "";
        private int mPath = 0;
        public Ringtone(int id, String name, int path) {
            mId = id;
            mName = name;
            mPath = path;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public int getPath() {
            return mPath;
        }
    }

    private class RingtoneAdapter extends BaseAdapter {
        private List<Ringtone> mItems = new ArrayList<Ringtone>();
        private LayoutInflater mInflater;

        public RingtoneAdapter(Context context, List<Ringtone> items) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            if (convertView == null) {
                holder = new ViewHold();
                convertView = mInflater.inflate(R.layout.va_os_ringtone_item, null);
                holder.mTitle = (TextView) convertView.findViewById(android.R.id.text1);
                holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.radio);
                convertView.setTag(holder);
            }else {
                holder = (ViewHold) convertView.getTag();
            }

            Ringtone ringtone = getItem(position);
            if (null != ringtone) {
                holder.mTitle.setText(ringtone.getName());
                // Reads the outer ringtones list, which is the same object as mItems, so the two
                // bounds checks agree.
                if (position >= 0 && position < ringtones.size()) {
                    // A row is checked only if its id equals the stored one: a stored 3 under a
                    // non-Chinese language matches no entry, so no row is checked.
                    if (mCurrentRingtone == ringtones.get(position).getId()) {
                        holder.mRadioButton.setChecked(true);
                    } else {
                        holder.mRadioButton.setChecked(false);
                    }
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return null == mItems ? 0 : mItems.size();
        }

        @Override
        public Ringtone getItem(int position) {
            if (null != mItems && mItems.size() > 0 && position >= 0 && position < mItems.size()) {
                return mItems.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Out-of-range positions yield 0, the same value as the first entry's id.
            return null == getItem(position) ? 0 : getItem(position).getId();
        }
    }
}
