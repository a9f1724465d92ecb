// Stand-in for the maker's HiAI translation SDK OnDeleteDataListener: told the result of deleting a user's
// translation data from the cloud (a Bundle).
package com.huawei.sdkhiai.translate.service.listener;

import android.os.Bundle;

public interface OnDeleteDataListener {
    void onDeleteResult(Bundle result);
}
