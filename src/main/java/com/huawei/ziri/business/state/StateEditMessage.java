/*
 * Edit-message state that only logs each action it receives and always reports
 * STATE_MACHINE_EDIT_MESSAGE.
 */
package com.huawei.ziri.business.state;

import com.huawei.vassistant.util.VALog;

public class StateEditMessage implements IState
{
    private static final String TAG = "StateEditMessage";

    @Override
    public void operation(int action)
    {
        VALog.d(TAG,"operation action = " + action);
    }

    @Override
    public int getMachineState()
    {
        return StateMachineType.STATE_MACHINE_EDIT_MESSAGE;
    }
}
