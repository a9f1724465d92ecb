/*
 * Shows a localized title and two command tips, chosen by the current language in
 * initTextByLanguage, above three layouts that start transparent and are handed to AnimaUtil. The
 * presenter, attached through setPresenter, is started in onResume, so it must be set before the
 * fragment resumes. hideTips later removes the texts and separator lines at the presenter's
 * request. All view fields are assigned in onCreateView and stay null until it runs.
 */
package com.huawei.vassistant.ui.globaloneshot.Tip;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.ui.globaloneshot.AnimaUtil;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.util.ZiriUtil;

/**
 * ui implement
 *
 */
public class OneShotTipFragment extends Fragment implements OneShotTipContract.View {
    private static final String TAG = "OneShotTipFragment";

    /**
     * Text views filled once in initTextByLanguage and hidden together in hideTips.
     */
    private TextView mOneShotTitle;
    private TextView mOneShotFindMyPhoneTips;
    private TextView mOneShotCallTips;
    /**
     * Rows passed to AnimaUtil in this order by loadAnimal; each starts at alpha 0.
     */
    private View mLayoutAnim1;
    private View mLayoutAnim2;
    private View mLayoutAnim3;
    /**
     * Separator lines hidden along with the tip texts in hideTips.
     */
    private View mMsSeparatorLine1;
    private View mMsSeparatorLine2;
    private View mMsSeparatorLine3;

    private OneShotTipContract.Presenter mPresenter;

    public OneShotTipFragment() {
    }

    /**
     * Builds a fragment with no arguments; the presenter is attached separately.
     */
    public static OneShotTipFragment newInstance() {
        return new OneShotTipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VALog.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.va_global_oneshot_tip_fragment, container, false);
        mOneShotTitle = (TextView) root.findViewById(R.id.os_tips_title);
        mOneShotFindMyPhoneTips = (TextView) root.findViewById(R.id.os_tips_findmyphone);
        mOneShotCallTips = (TextView) root.findViewById(R.id.os_tips_call);
        // Runs right after the three TextViews are found, since initTextByLanguage writes into
        // them.
        initTextByLanguage();

        mMsSeparatorLine1 = root.findViewById(R.id.os_ms_separator_line1);
        mMsSeparatorLine2 = root.findViewById(R.id.os_ms_separator_line2);
        mMsSeparatorLine3 = root.findViewById(R.id.os_ms_separator_line3);

        mLayoutAnim1 = root.findViewById(R.id.layout_anim_1);
        mLayoutAnim2 = root.findViewById(R.id.layout_anim_2);
        mLayoutAnim3 = root.findViewById(R.id.layout_anim_3);
        // Alpha 0 makes the rows fully transparent before loadAnimal runs, so they are not seen
        // until their alpha is raised.
        mLayoutAnim1.setAlpha(0.0F);
        mLayoutAnim2.setAlpha(0.0F);
        mLayoutAnim3.setAlpha(0.0F);
        loadAnimal();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws if setPresenter has not been called first, since mPresenter is only assigned
        // there.
        mPresenter.start();
    }

    @Override
    public void setPresenter(OneShotTipContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void hideTips() {
        VALog.i(TAG, "hideTips");
        // GONE rather than INVISIBLE, so the hidden views also give up their layout space; the
        // three animated layouts are not touched and keep their current visibility.
        mOneShotTitle.setVisibility(View.GONE);
        mOneShotFindMyPhoneTips.setVisibility(View.GONE);
        mOneShotCallTips.setVisibility(View.GONE);
        mMsSeparatorLine1.setVisibility(View.GONE);
        mMsSeparatorLine2.setVisibility(View.GONE);
        mMsSeparatorLine3.setVisibility(View.GONE);
    }

    // picks the localized tip texts by the language code from ZiriUtil; unknown codes fall back to English
    private void initTextByLanguage() {
        switch (ZiriUtil.getCurrentLang()) {
            // Code 0 uses the resources without a language suffix, unlike the default branch,
            // which uses the _en set.
            case 0:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title));
                // Each tip is a format string with its command text inserted as the single
                // argument, so the find-my-phone tip wraps oneshot_findmyphone_command.
                mOneShotFindMyPhoneTips.setText(
                        getString(R.string.oneshot_findmyphone_tips, getString(R.string.oneshot_findmyphone_command)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips, getString(R.string.oneshot_call_command)));
                break;
            case 4:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_fr));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_fr,
                        getString(R.string.oneshot_findmyphone_command_fr)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_fr, getString(R.string.oneshot_call_command_fr)));
                break;
            case 5:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_ge));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_ge,
                        getString(R.string.oneshot_findmyphone_command_ge)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_ge, getString(R.string.oneshot_call_command_ge)));
                break;
            case 6:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_it));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_it,
                        getString(R.string.oneshot_findmyphone_command_it)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_it, getString(R.string.oneshot_call_command_it)));
                break;
            case 7:
            // Codes 7 and 8 fall through to one shared _sp string set.
            case 8:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_sp));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_sp,
                        getString(R.string.oneshot_findmyphone_command_sp)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_sp, getString(R.string.oneshot_call_command_sp)));
                break;
            case 9:
            // Codes 9 and 10 likewise share the _pt set.
            case 10:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_pt));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_pt,
                        getString(R.string.oneshot_findmyphone_command_pt)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_pt, getString(R.string.oneshot_call_command_pt)));
                break;
            case 11:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_ru));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_ru,
                        getString(R.string.oneshot_findmyphone_command_ru)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_ru, getString(R.string.oneshot_call_command_ru)));
                break;
            // Any code not listed above, such as 1, 2 or 3, lands here.
            default:
                mOneShotTitle.setText(getString(R.string.oneshot_mainscreen_title_en));
                mOneShotFindMyPhoneTips.setText(getString(R.string.oneshot_findmyphone_tips_en,
                        getString(R.string.oneshot_findmyphone_command_en)));
                mOneShotCallTips
                        .setText(getString(R.string.oneshot_call_tips_en, getString(R.string.oneshot_call_command_en)));
                break;
        }
    }

    private void loadAnimal() {
        VALog.d(TAG, "loadAnimal");
        // The array order fixes the order in which AnimaUtil receives the rows, layout_anim_1 then
        // 2 then 3; 300L is passed through as given.
        Object[] object = {mLayoutAnim1, mLayoutAnim2, mLayoutAnim3};
        AnimaUtil.animation(object, 300L);
    }
}
