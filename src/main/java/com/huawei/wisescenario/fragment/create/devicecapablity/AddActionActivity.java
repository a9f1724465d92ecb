/*
 * Drives the add-action screen for an AddActionModel and decides how it closes. On finish, a
 * changed selection is serialized to JSON and either handed to the module editor, when
 * isPreSelected is set, or returned to the caller with result code 3001. A reply to request 1000
 * with code 3002 is forwarded back to this activity's caller unchanged.
 */
package com.huawei.wisescenario.fragment.create.devicecapablity;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.huawei.hiscenario.AddActionModel;
import com.huawei.hiscenario.ModuleEditLauncher;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;

public class AddActionActivity extends AddActionActivityBase<AddActionModel> {
    public AddActionActivity() {
        super(new AddActionModel());
    }

    @Override
    public void finishWithResult(boolean shouldFinish) {
        // A result is produced only for a finish request on a changed model; in every other case
        // the activity closes without setting a result.
        if (shouldFinish && ((AddActionModel) dataModel).isChanged) {
            String module = GsonUtils.toJson(((AddActionModel) dataModel).selectedModule);
            // When isPreSelected is set, the module goes to the editor and the caller gets no
            // result from this activity.
            if (isPreSelected) {
                ModuleEditLauncher.startEdit(this, module, AddModuleType.ADD_ACTION.getType(), "SmartHome");
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("module", module);
                setResult(3001, intent);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request and result code pairs are left to the superclass; the module string is
        // passed on under the same key and code 3002.
        if (requestCode == 1000 && resultCode == 3002) {
            String module = new SafeIntent(data).getStringExtra("module");
            Intent intent = new Intent();
            intent.putExtra("module", module);
            setResult(3002, intent);
            finish();
        }
    }
}
