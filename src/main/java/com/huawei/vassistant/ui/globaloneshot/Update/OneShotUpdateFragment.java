/*
 * Shows a single update tip in a fragment. The wording is chosen from the current language code
 * when the view is created, and the tip becomes visible only when the presenter asks. The
 * presenter is handed in through setPresenter and started on every resume, so it can re-check and
 * call showUpdateMessage.
 */
package com.huawei.vassistant.ui.globaloneshot.Update;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.util.ZiriUtil;

/**
 *  OneShotUpdateFragment is responsible for showing update tips.
 */
public class OneShotUpdateFragment extends Fragment implements OneShotUpdateContract.View{
    private static final String TAG = "OneShotUpdateFragment";

    private TextView mOneShotUpdateTips;
    private OneShotUpdateContract.Presenter mPresenter;

    /**
     * create instance of OneShotUpdateFragment
     * @return fragment
     */
    public static OneShotUpdateFragment newInstance() {
        return new OneShotUpdateFragment();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        VALog.d(TAG, "onCreateView");
        android.view.View root =
                inflater.inflate(R.layout.va_global_oneshot_update_fragment, container,
                        false);
        mOneShotUpdateTips = (TextView) root.findViewById(R.id.update_tip);

        // Must run after the tip view is looked up above, since it writes text into that view.
        initTextByLanguage();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires setPresenter to have been called before the first resume; each resume restarts
        // the presenter, which re-checks whether the tip should be shown.
        mPresenter.start();
    }

    @Override
    public void setPresenter(OneShotUpdateContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Maps the language code to a tip string: 7 and 8 both pick the sp string, 9 and 10 the pt
     * string, and an unlisted code such as 12 falls through to the en string.
     */
    private void initTextByLanguage() {
        switch (ZiriUtil.getCurrentLang()) {
            case 4: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_fr));
                break;
            }
            case 5: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_ge));
                break;
            }
            case 6: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_it));
                break;
            }
            case 7:
            case 8: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_sp));
                break;
            }
            case 9:
            case 10: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_pt));
                break;
            }
            case 11: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_ru));
                break;
            }
            // Code 0 sets nothing, leaving whatever text the layout gives the view.
            case 0: {
                break;
            }
            default: {
                mOneShotUpdateTips.setText(getString(R.string.oneshot_update_tips_en));
                break;
            }
        }
    }

    @Override
    public void showUpdateMessage() {
        // Only makes the tip visible; its text was already set in onCreateView.
        mOneShotUpdateTips.setVisibility(android.view.View.VISIBLE);
    }
}
