/*
 * Shows two choices for a voice-skill action. One asks the host to switch from voiceSkillsFragment
 * to skillYiFragment. The other opens SimulatedClickActivity and forwards the scene JSON it
 * returns to the host. The host is stored in onAttach only if it implements DeviceSelectCallback
 * and is cleared in onDetach.
 */
package com.huawei.wisescenario.fragment.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.DeviceSelectCallback;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.SimulatedClickActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

public class VoiceSkillsFragment extends Fragment implements View.OnClickListener {
    public DeviceSelectCallback sceneNavigator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscenario_fragment_voice_skills, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getActivity() instanceof DeviceSelectCallback) {
            this.sceneNavigator = (DeviceSelectCallback) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sceneNavigator = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(AccountUtils.adaptText(getString(R.string.hiscenario_voice_skills)));
        view.findViewById(R.id.rl_execute_the_task).setOnClickListener(this);
        view.findViewById(R.id.rl_simulate_click).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_execute_the_task) {
            sceneNavigator.switchFragment("voiceSkillsFragment", "skillYiFragment");
        } else if (id == R.id.rl_simulate_click) {
            final Intent intent = new Intent(requireContext(), SimulatedClickActivity.class);
            intent.putExtra("internalFlag", true);
            // 2006 is the request code; onActivityResult matches the same number against the
            // result code.
            SafeIntentUtils.safeStartActivityForResult(this, intent, 2006);
        } else {
            FindBugs.nop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent safeIntent = new SafeIntent(data);
        // Only a result code of 2006 is handled, whatever the request code. Its "sceneJson" extra,
        // which may be absent and so null, goes to the host under the "voiceSkillsFragment" key.
        if (resultCode == 2006) {
            String sceneJson = safeIntent.getStringExtra("sceneJson");
            sceneNavigator.onActionResult("voiceSkillsFragment", sceneJson);
        }
    }
}
