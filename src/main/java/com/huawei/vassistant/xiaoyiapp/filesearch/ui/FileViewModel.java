/*
 * Holds the current SelectState in LiveData for observers such as the results title. The setter
 * drops a state equal to the current one and picks setValue or postValue depending on the calling
 * thread.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.SelectState;

public class FileViewModel extends ViewModel {
    private static final String TAG = "FileViewModel";
    public MutableLiveData<SelectState> selectStateLiveData = new MutableLiveData<>();

    public LiveData<SelectState> getSelectState() {
        return selectStateLiveData;
    }

    public void setSelectState(SelectState selectState) {
        VaLog.debug(TAG, "setSelectState {}", selectState);
        // A null state never matches here, so null is always stored; a repeated equal state
        // triggers no observer callback.
        if (selectState != null && selectState.equals(selectStateLiveData.getValue())) {
            VaLog.i(TAG, "same state ignore:{}", selectState);
            return;
        }
        // setValue only works on the main thread; post from other threads
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            selectStateLiveData.setValue(selectState);
        } else {
            selectStateLiveData.postValue(selectState);
        }
    }
}
