/*
 * Builds one instance of each of six states, all sharing the same controller, and forwards every
 * action and state query to whichever one is current. The current state starts as initial and
 * changes only through setState, which maps a StateMachineType state code to its instance. The
 * instances are created once and reused, so any fields a state holds, such as StateInitial's flag,
 * carry over between visits.
 */
package com.huawei.ziri.business.state;

import com.huawei.ziri.business.ModuleController;

public class MachineStateManager implements IState 
{
    private IState mStateInitial;
    
    private IState mStateRecording;
    
    private IState mStateSpeeching;

    private IState mStateHandling;

    private IState mStateTTSBroadcast;

    private IState mStateEditMessage;

    private IState mCurrentState;
    
    public MachineStateManager(ModuleController moduleController)
    {
        mStateInitial = new StateInitial(moduleController);
        mStateRecording = new StateRecording(moduleController);
        mStateSpeeching = new StateSpeeching(moduleController);
        mStateHandling = new StateHandling(moduleController);
        mStateTTSBroadcast = new StateTTSBroadcast(moduleController);
        // This state only logs actions, so it needs no controller.
        mStateEditMessage = new StateEditMessage();
        mCurrentState = mStateInitial;
    }
    
    @Override
    public void operation(int action)
    {
        if (mCurrentState != null)
        {
            mCurrentState.operation(action);
        }
    }
    
    @Override
    public int getMachineState()
    {
        if (mCurrentState != null)
        {
            return mCurrentState.getMachineState();
        }
        // Fallback reported when no state is current.
        return StateMachineType.STATE_MACHINE_INITIAL;
    }
    
    /**
     * Codes 1 to 6 select a state. STATE_NOT_CHANGED (0), STATE_MACHINE_MIC_OCCUPIED (7) and every
     * other value throw IllegalArgumentException, and the current state stays unchanged.
     */
    public void setState(int mState)
    {
        switch (mState)
        {
            case StateMachineType.STATE_MACHINE_INITIAL:
            {
                mCurrentState = mStateInitial;
                break;
            }
            case StateMachineType.STATE_MACHINE_RECORDING:
            {
                mCurrentState = mStateRecording;
                break;
            }
            case StateMachineType.STATE_MACHINE_USER_SPEECHING:
            {
                mCurrentState = mStateSpeeching;
                break;
            }
            case StateMachineType.STATE_MACHINE_HANDLING:
            {
                mCurrentState = mStateHandling;
                break;
            }
            case StateMachineType.STATE_MACHINE_TTS_BROADCAST:
            {
                mCurrentState = mStateTTSBroadcast;
                break;
            }
            case StateMachineType.STATE_MACHINE_EDIT_MESSAGE:
            {
                mCurrentState = mStateEditMessage;
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Invalid state: " + mState);
            }
        }
    }
}
