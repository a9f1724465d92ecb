/*
 * Runs a hierarchical state machine on the Looper of a dedicated HandlerThread, with all runtime
 * data held in the nested SmHandler. Callers add BaseState objects, set the initial state and call
 * start. start sizes the stacks, stacks the initial state's parent chain with the root first, and
 * posts the init message (what -2 carrying startMarker) at the front of the queue. Handling the
 * init message enters those states from the root down. Later messages go to the top state's
 * processMessage and climb to its parents while it returns false. transitionTo only records a
 * target. After each message, performTransition exits states up to the first active ancestor,
 * enters the new path and replays deferred messages. A what -1 carrying startMarker leads to
 * QuittingState, which stops the looper and clears all references.
 */
package com.huawei.vassistant.reader.player.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

/**
 * 基于HSM的层次状态机
 * <ul>
 * <li>状态(BaseState)包含进入/退出状态和处理消息的逻辑</li>
 * <li>状态机(StateMachine)监控传入的消息并且为每个消息调用当前状态处理</li>
 * <li>SmHandler是StateMachine的部分，实现真正的HSM机制</li>
 * <li>消息是(Message)</li>
 * </ul>
 */
public class StateMachine {
    /** 状态机的名称 */
    public String name;
    /** SMHandler实例 */
    public SmHandler smHandler;
    /** 状态机专用线程 */
    public HandlerThread handlerThread;

      /** 必须在StateMachine线程中使用的Handler */
    private static class SmHandler extends Handler {
        /** SM_INIT消息及退出消息的标记对象 */
        public static final Object startMarker = new Object();
        /**
         * Returns false for every message, so anything reaching it climbs to its missing parent
         * and is reported as unhandled.
         */
        private static class QuittingState extends BaseState {
            @Override
            public boolean processMessage(Message msg) {
                return false;
            }
        }
        /**
         * Reports every message as handled and passes it to haltedProcessMessage when it has a
         * machine reference.
         */
        private static class HaltingState extends BaseState {
            @Override
            public boolean processMessage(Message msg) {
                StateMachine machine = this.stateMachine;
                if (machine != null) {
                    machine.haltedProcessMessage(msg);
                    return true;
                }
                return true;
            }
        }
        /**
         * Links a state to its parent and records whether it is currently on the active stack;
         * collectStatePath uses that flag to find where a new path meets the existing one.
         */
        private static class StateInfo {
            /** 对应的状态 */
            public BaseState state;

            /** 父状态信息 */
            public StateInfo parent;

            /** 状态是否处于激活状态 */
            public boolean active;

            @Override
            public String toString() {
                return "state=" + state.getName() + ",active=" + active + ",parent="
                    + ((parent == null) ? "null" : parent.state.getName());
            }
        }
        /**
         * Cleared by cleanup; the notification hooks are skipped once it is null.
         */
        public StateMachine stateMachine;

          /** 状态机是否已停止并处于未处理消息模式。 */
        public boolean done;

        /** 调度消息的状态堆栈。 */
        public StateInfo[] stateStack;

        /** stateStack的顶部索引。 */
        public int stackIndex = -1;

        /**
         * 根据初始状态建立状态栈
         */
        public final void setupInitialStateStack() {
            // initialState must already be set and added; otherwise its chain is not found and the
            // stack stays empty.
            String initialStateName = initialState.getName();
            VaLog.debug("SM", "setupInitialStateStack:mInitialState={}", initialStateName);
            // Walks from the initial state up to its root, child first. For example, initial A
            // with parent Root gives tempStack [A, Root] and a count of 2.
            int i = 0;
            StateInfo curStateInfo = stateInfoMap.get(initialState);
            for (; curStateInfo != null; i++) {
                tempStack[i] = curStateInfo;
                curStateInfo = curStateInfo.parent;
            }
            tempStackCount = i;

            // Empty the StateStack
            stackIndex = -1;

            // The reversal puts the root at index 0, so the example becomes stateStack [Root, A]
            // with stackIndex 1.
            moveTempStateStackToStateStack();
        }

        /**
         * 将临时堆栈中的状态逆序移入StateStack
         * @return 新状态在StateStack中的起始索引
         */
        public final int moveTempStateStackToStateStack() {
            // New entries go on top of the existing stack. For example, with stackIndex 0 (Root)
            // and tempStack [B], B lands at index 1, stackIndex becomes 1 and 1 is returned, so
            // only B is entered.
            int startingIndex = stackIndex + 1;
            int i = tempStackCount - 1;
            int j = startingIndex;
            while (i >= 0) {
                stateStack[j] = tempStack[i];
                j++;
                i--;
            }
            stackIndex = j - 1;
            return startingIndex;
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            // After cleanup, every message is dropped at once.
            if (done) {
                return;
            }
            // The pre- and post-handle hooks skip the internal messages -1 and -2.
            if (stateMachine != null
                && msg.what != -1 && msg.what != -2) {
                StateMachine.notifyPreHandle(stateMachine, msg);
            }
            VaLog.debug("SM", "handleMessage: msg.what={}", msg.what);
            currentMessage = msg;
            BaseState msgProcessedState = null;
            // Before start, only quit messages and the init message are acted on; any other
            // message is logged and dropped, not queued.
            if (started) {
                msgProcessedState = processMsg(msg).orElse(null);
            } else {
                /** 对于未启动的状态机，我们在这里预处理元消息
                 * 1. QUIT：这会停止状态机而不调用任何入口/退出方法
                 * 2. SM_INIT
                 */
                if (msg.what == -1) {
                    msgProcessedState = processMsg(msg).orElse(null);
                } else if (msg.what == -2 && msg.obj == startMarker) {
                    // The flag is set before the enter calls, so messages posted from enter() are
                    // processed normally.
                    started = true;
                    // 依次调用初始状态栈中各状态的enter()
                    invokeEnterMethods(0);
                } else {
                    VaLog.warn("SM", "StateMachine.handleMessage: The start method not " + "called, received msg: " + msg);
                    return;
                }
            }
            // This also runs after the init message, so a transitionTo made in an initial state's
            // enter() is carried out here.
            performTransition(msgProcessedState, msg);
            if (stateMachine != null
                && msg.what != -1 && msg.what != -2) {
                StateMachine.notifyPostHandle(stateMachine, msg);
            }
        }
        /**
         * Sending at the front in reverse keeps the original order. For deferred [A, B], B goes to
         * the front first and then A, so the queue reads A, B, followed by the older messages.
         */
        public final void moveDeferredMessages() {
            /** 将延迟消息按原顺序放到队列最前面。 */
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                Message msg = deferredMessages.get(i);
                VaLog.debug("SM", "moveDeferredMessageAtFrontOfQueue; what={}", msg.what);
                sendMessageAtFrontOfQueue(msg);
            }
            deferredMessages.clear();
        }

        public final void performTransition(BaseState msgProcessedState, Message msg) {
            // The local copy lets the loop detect whether an exit() or enter() call requested
            // another target while this transition was running.
            BaseState destState = this.destState;
            if (destState != null) {
                /** 执行 destState 的转换路径，直到不再有新的目标状态 */
                while (true) {
                    // An empty result means no ancestor of the target is active, so
                    // invokeExitMethods with null empties the whole stack.
                    StateInfo commonStateInfo =
                        collectStatePath(destState).orElse(null);
                    inTransition = true;
                    invokeExitMethods(commonStateInfo);
                    int stateStackEnteringIndex = moveTempStateStackToStateStack();
                    invokeEnterMethods(stateStackEnteringIndex);
                    /** 下面处理延迟消息. */
                    moveDeferredMessages();
                    BaseState curDestState = this.destState;
                    // The loop repeats until a pass finishes without any new target; for example,
                    // enter() of X calling transitionTo(Y) causes a second pass to Y.
                    if (destState == curDestState) {
                        break;
                    }
                    destState = curDestState;
                }
                this.destState = null;
            }
            if (destState != null) {
                // The local destState still holds the last target after the field is cleared,
                // which is how a quit or halt is detected here.
                if (destState == quittingState) {
                    /** QuittingState的输入方法 */
                    if (stateMachine != null) {
                        StateMachine.notifyQuitting(stateMachine);
                        // cleanup runs on the handler thread right after the quit transition, and
                        // the method returns so nothing more touches the cleared fields.
                        cleanup();
                        return;
                    }
                }
                if (destState == haltingState) {
                    /** 暂停状态的入口方法 */
                    if (stateMachine != null) {
                        StateMachine.notifyHalting(stateMachine);
                        return;
                    }
                }
                VaLog.debug("SM", "state: {}", destState);
            }
        }

        /**
         * 退出Looper并释放状态机持有的所有资源
         */
        public final void cleanup() {
            // The looper is quit only while the dedicated thread is still recorded; clearing the
            // field makes a second cleanup skip that step.
            if (stateMachine.handlerThread != null) {
                getLooper().quit();
                stateMachine.handlerThread = null;
            }
            stateMachine.smHandler = null;
            stateMachine = null;
            currentMessage = null;
            stateStack = null;
            tempStack = null;
            stateInfoMap.clear();
            initialState = null;
            destState = null;
            deferredMessages.clear();
            // Setting done makes handleMessage ignore everything still in the queue.
            done = true;
        }

        public final boolean isQuitMessage(Message msg) {
            // Both conditions are needed: a -1 message with any other obj goes to the states like
            // an ordinary message.
            return (msg.what == -1) && (msg.obj == startMarker);
        }

        /** 当前消息*/
        public Message currentMessage;

        /** 初始状态 */
        public BaseState initialState;

        /** 更改为的下一状态·*/
        public BaseState destState;

        /** 获取当前状态*/
        public final StateInterface currentState() {
            // Requires stackIndex of 0 or more; before start stateStack is not yet allocated.
            return stateStack[stackIndex].state;
        }

        public final int topIndex = -1;

        /**
         * 处理消息。从栈顶状态开始调用processMessage，未处理时交给父状态。
         * @return 处理该消息的状态
         */
        public final Optional<BaseState> processMsg(Message msg) {
            // The search starts at the top of the stack, which is the most specific active state.
            BaseState msgProcessedState = null;
            StateInfo curStateInfo = stateStack[stackIndex];
            if (curStateInfo == null) {
                return Optional.empty();
            }
            VaLog.debug("SM", "processMsg: {}", curStateInfo.state.getName());
            if (isQuitMessage(msg)) {
                transitionTo(quittingState);
            } else {
                // Since BaseState.processMessage always returns true, only states that override
                // it, such as QuittingState, make the search climb to a parent.
                while (!curStateInfo.state.processMessage(msg)) {
                    /**
                     * 未处理的消息，交给父状态处理
                     */
                    curStateInfo = curStateInfo.parent;
                    // When even the root declines, the machine is told through unhandledMessage
                    // and the loop stops with curStateInfo null, so no handling state is returned.
                    if (curStateInfo == null) {
                        /**
                         * 到达状态树顶部仍未处理，通知状态机。
                         */
                        if (stateMachine != null) {
                            StateMachine.notifyUnhandled(stateMachine, msg);
                            break;
                        }
                    }

                }
            }

            // 消息已经被处理
            msgProcessedState = curStateInfo != null ? curStateInfo.state : null;
            return Optional.ofNullable(msgProcessedState);
        }

        /** 从栈顶依次调用exit()，直到公共父状态 */
        public final void invokeExitMethods(StateInfo commonStateInfo) {
            // The common ancestor itself stays on the stack and active; with a null ancestor every
            // entry is exited, top first.
            while ((stackIndex >= 0) && (stateStack[stackIndex] != commonStateInfo)) {
                BaseState curState = stateStack[stackIndex].state;
                VaLog.debug("SM", "invokeExitMethods: {}", curState.getName());
                curState.exit();
                stateStack[stackIndex].active = false;
                stackIndex -= 1;
            }
        }

        public final void invokeEnterMethods(int stateStackEnteringIndex) {
            for (int i = stateStackEnteringIndex; i <= stackIndex; i++) {
                if (stateStackEnteringIndex == stackIndex) {
                    inTransition = false;
                }
                VaLog.debug("SM", "invokeEnterMethods: {}", stateStack[i].state.getName());
                // States are entered from the shallowest to the deepest, so a parent's enter()
                // always runs before its child's.
                stateStack[i].state.enter();
                stateStack[i].active = true;
            }
            // Cleared after all enter calls, so a transitionTo made from inside enter() logs that
            // a transition was already in progress.
            inTransition = false;
        }

        /**
         * State machine is in transition from exit to enter states
         */
        public boolean inTransition = false;

        private SmHandler(Looper looper, StateMachine stateMachine) {
            super(looper);

            this.stateMachine = stateMachine;

            // Halting and quitting are added as roots up front so that transitions to them resolve
            // like any other; each has depth 1.
            addState(haltingState, null);
            addState(quittingState, null);
        }

        /**
         * 状态转换方法。
         */
        public final void transitionTo(StateInterface destState) {
            // This only logs; the new target still replaces the old one.
            if (inTransition) {
                VaLog.debug("SM","transition already in progress to {}, new target state: {}",
                    this.destState, destState);
            }
            // A target that is not a BaseState leaves destState unchanged. A later call before the
            // current message finishes replaces an earlier one.
            ClassUtil.cast(destState, BaseState.class)
                .ifPresent(baseState -> {
                    this.destState = baseState;
                });

            VaLog.debug("SM", "transitionTo: destState={}",  this.destState.getName());
        }

          /** HaltingState, 停止时切换到这个状态 */
        public HaltingState haltingState = new HaltingState();

        /** QuittingState, 我们在准备退出时切换到这个状态. */
        public QuittingState quittingState = new QuittingState();

        /** 添加到状态机中的状态映射。 */
        public HashMap<BaseState, StateInfo> stateInfoMap = new HashMap<>();

        public final void setInitialState(BaseState initialState) {
            VaLog.debug("SM", "setInitialState: initialState={}", initialState.getName());
            this.initialState = initialState;
        }

        /**
         * Set by the init message; before that, handleMessage drops everything except quit and
         * init.
         */
        public boolean started;

        /**
         * Add new State
         */
        public final Optional<StateInfo> addState(BaseState state, BaseState parent) {
            VaLog.debug("SM", "state={},parent={}", state.getName(), parent == null ? "" : parent.getName());

            StateInfo parentStateInfo = null;
            // An unknown parent is first added as a root, so the chain always ends at a state with
            // no parent.
            if (parent != null) {
                parentStateInfo = stateInfoMap.get(parent);
                // 如果 parent 未添加，先添加它
                if (parentStateInfo == null) {
                    parentStateInfo = addState(parent, null).orElse(null);
                }
            }

            StateInfo stateInfo = stateInfoMap.get(state);
            if (stateInfo == null) {
                stateInfo = new StateInfo();
                stateInfoMap.put(state, stateInfo);
            }

            /**
             *  避免在多分支模式下重置父级，否则将导致层次结构混乱。
             */
            if (stateInfo.parent != null && stateInfo.parent != parentStateInfo) {
                VaLog.warn("SM", "state already added");
                return Optional.empty();
            }

            stateInfo.state = state;
            stateInfo.parent = parentStateInfo;
            // Re-adding resets active to false even if the state was already on the stack.
            stateInfo.active = false;

            VaLog.debug("SM", "addStateInternal:stateInfo: {}", stateInfo);
            return Optional.of(stateInfo);
        }

        /**
         * Each transition pass replays these at the front of the queue and then empties the list.
         */
        public ArrayList<Message> deferredMessages = new ArrayList<>();

        /** 临时状态栈 */
        public StateInfo[] tempStack;

        /**
         * The number of valid tempStack entries, written by collectStatePath or
         * setupInitialStateStack and consumed by moveTempStateStackToStateStack.
         */
        public int tempStackCount;

        /**
         * 收集从状态到第一个激活的父状态之间的状态路径。
         */
        public final Optional<StateInfo> collectStatePath(BaseState state) {
            // The target is always collected, then each inactive parent. For example, with [Root,
            // A] active and B a child of Root, tempStack is [B] and Root is returned.
            tempStackCount = 0;
            StateInfo curStateInfo = stateInfoMap.get(state);
            if (curStateInfo == null) {
                return Optional.empty();
            }
            do {
                tempStack[tempStackCount++] = curStateInfo;
                curStateInfo = curStateInfo.parent;
            } while ((curStateInfo != null) && !curStateInfo.active);

            return  Optional.ofNullable(curStateInfo);
        }

        /**
         * 完成状态机构造，并发送SM_INIT消息。
         */
        public final void completeConstruction() {
            VaLog.debug("SM", "completeConstruction: E");

            /** 生成状态机中的最大深度 */
            int maxDepth = 0;
            for (StateInfo si : stateInfoMap.values()) {
                int depth = 0;
                // Depth counts the state itself plus every ancestor. For example, A under root B
                // has depth 2 and B has depth 1, so maxDepth is 2.
                for (StateInfo i = si; i != null; depth++) {
                    i = i.parent;
                }
                if (maxDepth < depth) {
                    maxDepth = depth;
                }
            }
            VaLog.debug("SM", "completeConstruction: maxDepth={}", maxDepth);

            // Neither the active stack nor a collected path can be longer than the deepest chain,
            // so maxDepth is enough for both arrays.
            stateStack = new StateInfo[maxDepth];
            tempStack = new StateInfo[maxDepth];
            setupInitialStateStack();

            // 在队列的前面发送SM_INIT，以便在任何其他队列的消息之前先处理它。
            sendMessageAtFrontOfQueue(obtainMessage(-2, startMarker));
            VaLog.debug("SM", "completeConstruction: X");
        }
    }

    /**
     * 初始化状态机
     * @param looperName string for looper in debug.
     * @param looper 状态机使用的 Looper.
     */
    public final void init(String looperName, Looper looper) {
        name = looperName;
        // The handler is built with this machine, so halting and quitting states are registered
        // before any caller state.
        smHandler = new SmHandler(looper, this);
    }

    /** 需要HandlerThread的状态机构造函数
     * @param name of the state machine
     */
    public StateMachine(String name) {
        handlerThread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();

        init(name, looper);
    }

        /**
     * 设置初始状态
     * @param state 初始状态
     */
    public final void setInitialState(BaseState state) {
        // Must be called before start; completeConstruction reads the value when it builds the
        // first stack.
        smHandler.setInitialState(state);
    }

    /**
     * 向StateMachine发送消息
     * @param msg 消息
     */
    public void sendMessage(Message msg) {
        // After cleanup smHandler is null, so messages sent then are dropped without notice.
        if (smHandler == null) {
            return;
        }
        smHandler.sendMessage(msg);
    }

    /**
     * State.processMessage中未处理的消息
     */
    public final void unhandledMessage(Message msg) {
        VaLog.warn("SM", " - unhandledMessage: msg.what=" + msg.what);
    }

    /**
     * 添加新状态来创建状态层次结构。
     */
    public final void addState(BaseState state) {
        // Parent is always null here, so states added this way are all roots. Each transition then
        // exits the whole stack and enters only the target.
        smHandler.addState(state, null);
    }

    /**
     * @return 当前状态
     */
    public final Optional<StateInterface> getCurrentState() {
        if (smHandler == null) {
            return Optional.empty();
        }
        return  Optional.ofNullable(smHandler.currentState());
    }

    /**
     * 切换到目标状态
     * @param destState 目标状态
     */
    public final void transitionTo(StateInterface destState) {
        // The target is applied by performTransition after the current message finishes. A call
        // made outside message handling therefore takes effect only after the next message is
        // processed.
        smHandler.transitionTo(destState);
    }

    /**
     * 进入HaltingState时调用。
     */
    public final void onHalting() { }

    /**
     * 进入QuittingState时调用。
     */
    public final void onQuitting() { }

    /**
     * These static helpers pass SmHandler's callbacks on to the given machine; each caller checks
     * for null before calling them.
     */
    public static void notifyHalting(StateMachine sm) {
        sm.onHalting();
    }

    public static void notifyPreHandle(StateMachine sm, Message msg) {
        sm.onPreHandleMessage(msg);
    }

    public static void notifyPostHandle(StateMachine sm, Message msg) {
        sm.onPostHandleMessage(msg);
    }

    public static void notifyQuitting(StateMachine sm) {
        sm.onQuitting();
    }

    public static void notifyUnhandled(
        StateMachine sm, Message msg) {
        sm.unhandledMessage(msg);
    }

    @Override
    public String toString() {
        String state = "(null)";
        String myName = name;
        if (myName != null && smHandler != null) {
            // With stackIndex at -1, for example after every state has been exited, currentState
            // throws and the reported state stays "(null)".
            try {
                if (smHandler.stateStack != null) {
                    state = smHandler.currentState().getName();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                VaLog.error("SM", "ArrayIndexOutOfBoundsException");
            }
        } else {
            myName = "(null)";
        }
        return "name=" + myName + " state=" + state;
    }

    public final void onPreHandleMessage(Message msg) {
        VaLog.debug("SM", "onPreHandleMessage msg: {}", msg);
    }

    public final void onPostHandleMessage(Message msg) {
        VaLog.debug("SM", "onPostHandleMessage msg: {}", msg);
    }

    /**
     * 处于HaltingState时处理消息.
     */
    public void haltedProcessMessage(Message msg) {
        // Only logs; while halted, HaltingState sends every message here.
        VaLog.debug("SM", "haltedProcessMessage msg: {}", msg);
    }

    /**
     * 在初始化状态机状态后, 请调用此方法。
     */
    public void start() {
        // Must follow addState and setInitialState, because the stack sizes and the first stack
        // are derived from the states known at this point.
        if (smHandler == null) {
            return;
        }
        /** 启动处理初始消息. */
        smHandler.completeConstruction();
    }
}
