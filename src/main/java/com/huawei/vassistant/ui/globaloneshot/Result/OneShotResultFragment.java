/*
 * Shows the outcome of a one-shot voice request as either a single animated text line or a titled,
 * tappable contact list, switching between them on presenter calls. Every show method first hides
 * all results, then sets its content, makes the views transparent and visible, and hands them to
 * AnimaUtil.animation. Localized texts are picked from the current Ziri language code when the
 * view is created, and again each time a list title is built. The presenter must be set before
 * onResume, and view calls are only valid after onCreateView has looked the views up.
 */
package com.huawei.vassistant.ui.globaloneshot.Result;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.logic.VAAsyncTask;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.ui.globaloneshot.AnimaUtil;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.util.ZiriUtil;

import java.util.List;

public class OneShotResultFragment extends Fragment implements OneShotResultContract.View {
    private static final String TAG = "OneShotBackGroundFragment";
    /**
     * Marks where setSpecialFormat starts the resized second part of a text.
     */
    private static final String NEW_LINE_SEPARATOR = "\n";
    private OneShotResultContract.Presenter mPresenter;
    private TextView mOneShotCommonResult;
    private TextView mMultiResultTitle;
    private ListView mMultiResultListView;
    private View mMultiResultSeparatorLine1;
    private View mMultiResultSeparatorLine2;

    /**
     * The three status texts are filled by initTextByLanguage in onCreateView and stay fixed for
     * the life of that view.
     */
    private String mContactNoNumber;
    private String mNoResultText;
    private String mCallingText;

    /**
     * Wrapper faded in together with the list title; hideMultiResultsScreen does not change its
     * visibility, and only showMultiContacts resets its alpha.
     */
    private View mLayoutAnimListView;
    /**
     * AbsoluteSizeSpan's int constructor reads this value as a pixel size.
     */
    private static final int TEXT_SIZE_14DP = 42;

    public static OneShotResultFragment newInstance() {
        return new OneShotResultFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        VALog.d(TAG, "onCreateView");

        View root = inflater.inflate(R.layout.va_global_oneshot_result_fragment,
                container, false);
        // Texts are loaded before any view is shown; getString needs the fragment attached, which
        // holds during onCreateView.
        initTextByLanguage();
        mOneShotCommonResult = root.findViewById(R.id.os_result_text);
        mMultiResultTitle = root.findViewById(R.id.os_multi_result_header);
        mMultiResultSeparatorLine1 = root.findViewById(R.id.os_mr_separator_line1);
        mMultiResultSeparatorLine2 = root.findViewById(R.id.os_mr_separator_line2);
        mMultiResultListView = root.findViewById(R.id.os_contact_list);

        mLayoutAnimListView = root.findViewById(R.id.layout_anim_multi_result_list_view);
        // Starts with every result view gone, so nothing appears until the presenter calls a show
        // method.
        hideAllResult();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires setPresenter to have run earlier; the presenter's constructor calls it, so the
        // presenter must exist before the fragment resumes or mPresenter is null here.
        mPresenter.start();
    }

    @Override
    public void setPresenter(OneShotResultContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showNoResult() {
        hideAllResult();
        mOneShotCommonResult.setText(mNoResultText);
        showCommonResult();
    }

    @Override
    public void showCallingStatusResult(String displayText) {
        hideAllResult();
        // setSpecialFormat sets displayText itself, so the shown text is displayText, with
        // anything after its first newline resized.
        mOneShotCommonResult.setText(mCallingText);
        setSpecialFormat(mOneShotCommonResult,displayText);
        showCommonResult();
    }

    @Override
    public void showMultiContacts(List<Contact> contacts,VAssistantServiceManager serviceManager) {
        hideAllResult();

        // The title depends on whether all contacts share one name; generateDisplayText needs a
        // non-empty list.
        mMultiResultTitle.setText(generateDisplayText(contacts));
        mMultiResultTitle.setAlpha(0f);
        mMultiResultTitle.setVisibility(View.VISIBLE);

        mMultiResultListView.setAdapter(
                new MultiContactsAdapter(VAssistantConfig.getAppContext(), contacts));
        // A tap starts a VAAsyncTask with the service manager and the 1-based row number, so the
        // first row sends 1, matching the index the adapter shows.
        mMultiResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VAAsyncTask vAsyTask = new VAAsyncTask(1,
                        serviceManager);
                vAsyTask.setArg1(position + 1);
                vAsyTask.execute();
            }
        });
        mMultiResultListView.setVisibility(View.VISIBLE);
        mMultiResultSeparatorLine1.setVisibility(View.VISIBLE);
        mMultiResultSeparatorLine2.setVisibility(View.VISIBLE);

        // Title and list wrapper start transparent so the shared animation call brings them in
        // together.
        mLayoutAnimListView.setAlpha(0f);
        Object[] object = {mMultiResultTitle, mLayoutAnimListView};
        AnimaUtil.animation(object, 0);
    }

    @Override
    public void showContactNoNumber() {
        hideAllResult();
        mOneShotCommonResult.setText(mContactNoNumber);
        showCommonResult();
    }

    @Override
    public void hideAllResult() {
        hideCommonResult();
        hideMultiResultsScreen();
    }

    private void hideCommonResult() {
        mOneShotCommonResult.setVisibility(View.GONE);
    }

    private void hideMultiResultsScreen() {
        mMultiResultTitle.setVisibility(View.GONE);
        mMultiResultListView.setVisibility(View.GONE);
        mMultiResultSeparatorLine1.setVisibility(View.GONE);
        mMultiResultSeparatorLine2.setVisibility(View.GONE);
    }

    private void showCommonResult() {
        // Alpha is reset to zero before each show so the text enters through AnimaUtil.animation
        // rather than appearing at once.
        mOneShotCommonResult.setAlpha(0f);
        mOneShotCommonResult.setVisibility(View.VISIBLE);

        Object[] object = {mOneShotCommonResult};
        AnimaUtil.animation(object, 0);
    }

    /**
     * Text after the first newline gets a fixed absolute size; with no newline the text is set
     * unchanged, and tips must be non-null. For "Calling\nAnn", startIdx is 7 and the span covers
     * indexes 8 to 11, just "Ann". A trailing newline gives an empty span. EXCLUSIVE_INCLUSIVE
     * means text appended at the end would take the same size.
     */
    private void setSpecialFormat(TextView tView , String tips){
        int startIdx = tips.indexOf(NEW_LINE_SEPARATOR);
        if (startIdx < 0){
            tView. setText(tips);
        }else{
            SpannableStringBuilder style = new SpannableStringBuilder(tips);
            style. setSpan(new AbsoluteSizeSpan(TEXT_SIZE_14DP), startIdx + 1,
                    tips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tView. setText(style);
        }

    }

    /**
     * Picks one resource set per language code: 0 uses the unsuffixed strings, 7 and 8 share one
     * set, as do 9 and 10, and every unlisted code falls back to the _en set. All three texts
     * always come from the same set.
     */
    private void initTextByLanguage(){
        switch(ZiriUtil.getCurrentLang()){
                case 0:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno);
                    mNoResultText = getString(R.string.os_output_noresult_call);
                    mCallingText = getString(R.string.os_output_now_calling);
                break;
                case 4:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_fr);
                    mNoResultText = getString(R.string.os_output_noresult_call_fr);
                    mCallingText = getString(R.string.os_output_now_calling_fr);
                    break;
                case 5:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_ge);
                    mNoResultText = getString(R.string.os_output_noresult_call_ge);
                    mCallingText = getString(R.string.os_output_now_calling_ge);
                    break;
                case 6:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_it);
                    mNoResultText = getString(R.string.os_output_noresult_call_it);
                    mCallingText = getString(R.string.os_output_now_calling_it);
                    break;
                case 7:
                case 8:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_sp);
                    mNoResultText = getString(R.string.os_output_noresult_call_sp);
                    mCallingText = getString(R.string.os_output_now_calling_sp);
                    break;
                case 9:
                case 10:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_pt);
                    mNoResultText = getString(R.string.os_output_noresult_call_pt);
                    mCallingText = getString(R.string.os_output_now_calling_pt);
                    break;
                case 11:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_ru);
                    mNoResultText = getString(R.string.os_output_noresult_call_ru);
                    mCallingText = getString(R.string.os_output_now_calling_ru);
                    break;
                default:
                    mContactNoNumber = getString(R.string.os_output_contact_nophoneno_en);
                    mNoResultText = getString(R.string.os_output_noresult_call_en);
                    mCallingText = getString(R.string.os_output_now_calling_en);
                    break;
        }
    }

    /**
     * A list of two or more contacts all carrying the first contact's name gets the name-and-count
     * message; any other list, including a single contact, gets the count-only message. Names Ann,
     * Ann, Ann give getNumberSize(3, "Ann"); Ann, Bob give getContactSize(2). An empty list throws
     * at get(0), and a null first name throws at equals once there is a second contact.
     */
    private String generateDisplayText(List<Contact> contacts) {
        int contactSize = contacts.size();
        boolean isAllSameName = contactSize > 1;
        String tmpName = contacts.get(0).getName();
        // Stops at the first differing name; names compare with equals, so case matters.
        for (int i = 1; i < contactSize; i++) {
            if (!tmpName.equals(contacts.get(i).getName())) {
                isAllSameName = false;
                break;
            }
        }
        String displayText;
        if (isAllSameName == true) {
            displayText = getNumberSize(contactSize, tmpName);
        } else {
            displayText = getContactSize(contactSize);
        }
        return displayText;
    }

    /**
     * Uses the same language-code mapping as initTextByLanguage, formatting the count into the
     * chosen select-contacts string.
     */
    private String getContactSize(int contactSize){
        String displayText;
        switch (ZiriUtil.getCurrentLang()) {
                case 0:
                    displayText = getString(R.string.os_output_select_contacts,
                            String.valueOf(contactSize));
                    break;
                case 4:
                    displayText = getString(R.string.os_output_select_contacts_fr,
                            String.valueOf(contactSize));
                    break;
                case 5:
                    displayText = getString(R.string.os_output_select_contacts_ge,
                            String.valueOf(contactSize));
                    break;
                case 6:
                    displayText = getString(R.string.os_output_select_contacts_it,
                            String.valueOf(contactSize));
                    break;
                case 7:
                case 8:
                    displayText = getString(R.string.os_output_select_contacts_sp,
                            String.valueOf(contactSize));
                    break;
                case 9:
                case 10:
                    displayText = getString(R.string.os_output_select_contacts_pt,
                            String.valueOf(contactSize));
                    break;
                case 11:
                    displayText = getString(R.string.os_output_select_contacts_ru,
                            String.valueOf(contactSize));
                    break;
                default:
                    displayText = getString(R.string.os_output_select_contacts_en,
                            String.valueOf(contactSize));
                    break;
        }
        return displayText;
    }

    /**
     * Static and uses the application context instead of the fragment's resources, so it works
     * without an attached fragment. The name fills the first format argument and the count the
     * second; language codes map as in initTextByLanguage.
     */
    public static String getNumberSize(int contactSize, String tmpName){
        String displayText;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number, tmpName, String.valueOf(contactSize));
                break;
            case 4:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_fr,tmpName, String.valueOf(contactSize));
                break;
            case 5:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_ge,tmpName, String.valueOf(contactSize));
                break;
            case 6:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_it,tmpName, String.valueOf(contactSize));
                break;
            case 7:
            case 8:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_sp,tmpName, String.valueOf(contactSize));
                break;
            case 9:
            case 10:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_pt,tmpName, String.valueOf(contactSize));
                break;
            case 11:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_ru,tmpName, String.valueOf(contactSize));
                break;
            default:
                displayText = VAssistantConfig.getAppContext().getString(
                        R.string.os_output_select_number_en,tmpName, String.valueOf(contactSize));
                break;
        }
        return displayText;
    }

}
