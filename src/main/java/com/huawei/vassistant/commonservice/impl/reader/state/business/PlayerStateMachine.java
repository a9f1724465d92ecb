/*
 * Player state machine that owns one shared instance of each of the six player states, each
 * constructed with a reference back to this machine, together with the audio track player exposed
 * to them. The constructor only fills the class-to-state lookup. States are added and the machine
 * is started only by initStates, which is called from setAudioTrackPlayer, so that call is what
 * brings the machine up.
 */
package com.huawei.vassistant.commonservice.impl.reader.state.business;

import android.util.ArrayMap;

import com.huawei.vassistant.commonservice.api.reader.AudioTrackPlayerInterface;
import com.huawei.vassistant.commonservice.api.reader.pseudo.PseudoAudioTrackPlayer;
import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;
import com.huawei.vassistant.commonservice.impl.reader.state.StateMachine;

import java.util.Map;
import java.util.Optional;

/**
 * 播放器状态管理类
 */
public class PlayerStateMachine extends StateMachine {
    /**
     * Field initializers run after super(name) and before the constructor body, so every state
     * already exists when stateMap is filled.
     */
    public IdleState idleState = new IdleState(this);
    public PreparedState preparedState = new PreparedState(this);
    public StartedState startedState = new StartedState(this);
    public PausedState pausedState = new PausedState(this);
    public EndState endState = new EndState(this);
    public CompleteState completeState = new CompleteState(this);
    public AudioTrackPlayerInterface audioTrackPlayer;

    public Map<Class, BaseState> stateMap;

    public PlayerStateMachine() {
        this("PlayerStateMachine");
    }

    public PlayerStateMachine(String name) {
        super(name);
        // Keyed by state class, so getStateByClass returns the single shared instance; a class
        // that was never put here gives null.
        stateMap = new ArrayMap<>();
        stateMap.put(IdleState.class, idleState);
        stateMap.put(PreparedState.class, preparedState);
        stateMap.put(StartedState.class, startedState);
        stateMap.put(PausedState.class, pausedState);
        stateMap.put(EndState.class, endState);
        stateMap.put(CompleteState.class, completeState);
    }

    public final void initStates() {
        addState(idleState);
        addState(preparedState);
        addState(startedState);
        addState(pausedState);
        addState(endState);
        addState(completeState);
        // Idle is the state the machine enters once startMachine runs.
        setInitialState(idleState);
        startMachine();
    }

    public AudioTrackPlayerInterface getAudioTrackPlayer() {
        return audioTrackPlayer;
    }

    public BaseState getStateByClass(Class stateClass) {
        return stateMap.get(stateClass);
    }

    /**
     * 设置AudioTrackPlayer
     *
     * @param audioTrackPlayer AudioTrackPlayerInterface
     * @return PlayerStateMachine
     */
    public PlayerStateMachine setAudioTrackPlayer(AudioTrackPlayerInterface audioTrackPlayer) {
        // A null argument is replaced with a PseudoAudioTrackPlayer built with null, so after this
        // call getAudioTrackPlayer does not return null.
        this.audioTrackPlayer = Optional.ofNullable(audioTrackPlayer)
                .orElse(new PseudoAudioTrackPlayer(null));
        // States are registered and the machine started only after the player field is set.
        initStates();
        return this;
    }
}
