/*
 * Base class for framework modules that handle their messages one at a time on their own Android
 * HandlerThread. The constructor starts the thread and binds a ModuleMessageHandler to its looper.
 * sendMsg, sendMsgDelayed and removeMsg then queue or drop Android Messages whose what is the
 * message type and whose obj is the AssistantMessage. On the thread, handleMessage first drops any
 * type not in the whitelist while the app is inactive. It then turns the four agent lifecycle
 * types into addAgent, removeAgent, agentToForeground or agentToBackground calls for modules that
 * need per-agent instances, and passes every accepted message to processMessage. init posts
 * initInHandler into the same queue, so subclass setup is ordered with the messages there.
 */
package com.huawei.hiassistant.platform.framework.msg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.agent.AgentManagerInterface;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.commander.flow.AgentFlowRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>在HandlerThread上运行的线程模型</p>
 */
public abstract class HandlerThreadModule implements AgentManagerInterface, MessageHandlerInterface {
    /**
     * 类标签
     */
    private static final String TAG = "HandlerThreadModule";
    /**
     * 消息处理器类内部部分常量
     */
    private static final String ERR_MSG = "Illegal call with null handler";
    /**
     * 处理器的线程
     */
    private HandlerThread handlerThread = null;
    /**
     * 处理器
     */
    private Handler msgHandler;

    /**
     * Holds the message types that are still handled while the app is inactive; any other type is
     * dropped in that state. The anonymous HashSet subclass is Serializable, so it declares its
     * own serialVersionUID.
     */
    private static final Set<Integer> MSG_WHITE_LIST = new HashSet<Integer>() {
        private static final long serialVersionUID = -8090486615854878483L;

        {
            add(106001);
            add(108005);
            add(106007);
            add(206021);
            add(208002);
            add(205005);
            add(107012);
            add(108012);
            add(101007);
            add(108011);
            add(108014);
            add(304110);
            add(106002);
            add(106017);
            add(108031);
        }
    };

    /**
     * <p>HandlerThreadModule类构造器</p>
     * 1.创建HandlerThread并线程命名
     * （但无设定回调函数，回调处理被实现在了handleMessage)
     * 2.获取消息循环器Looper
     * 3.创建消息处理器Handler
     *
     * @param name 模块名字
     */
    public HandlerThreadModule(String name) {
        // getLooper waits for the started thread to create its looper and returns null if the
        // thread is not alive. In that case msgHandler stays null, and every later send or remove
        // only logs an error.
        handlerThread = new HandlerThread(name);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        if (looper == null) {
            KitLog.error(TAG, "HandlerThreadModule get looper returns null while initing module " + name);
            return;
        }
        msgHandler = new ModuleMessageHandler(looper);
    }

    /**
     * <p>初始化模块</p>
     * 在子线程handler中初始化，并调用实际的模块初始化,运行在模块内handler线程的初始化函数
     */
    @Override
    public final void init() {
        // Posting runs initInHandler on the module thread behind any messages already queued. With
        // no handler, it runs at once on the caller's thread.
        if (msgHandler != null) {
            msgHandler.post(this::initInHandler);
        } else {
            KitLog.error(TAG, "error create thread");
            initInHandler();
        }

        // For per-agent modules, agent "1" is added here on the calling thread, not the handler
        // thread. Later adds arrive on the handler thread, so addAgent is called from both
        // threads.
        if (isNeedInstanceForAgent()) {
            KitLog.info(TAG, "add base agent: XiaoYi_Agent");
            addAgent("1");
        }
    }

    public abstract boolean isNeedInstanceForAgent();

    /**
     * <p>添加Agent的时候需要调用addAgent</p>
     *
     * @param agentId 增加的agentId
     */
    @Override
    public void addAgent(String agentId) {
        KitLog.info(TAG, "default method: addAgent");
    }

    /**
     * <p>agent切换到后台的时候调用</p>
     *
     * @param agentId 切换到后台的agentId
     */
    @Override
    public void agentToBackground(String agentId) {
        KitLog.info(TAG, "default method: agentToBackground");
    }

    /**
     * <p>agent切换到前台的时候调用</p>
     *
     * @param agentId 切换到前台的agentId
     */
    @Override
    public void agentToForeground(String agentId) {
        KitLog.info(TAG, "default method: agentToForeground");
    }

    /**
     * <p>destroy</p>
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // quitSafely lets the looper finish the messages already due and then stop. Setting the
        // field to null makes a second destroy do nothing.
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /**
     * <p>消息处理函数</p>
     *
     * @param msg AssistantMessage
     */
    public abstract void processMessage(AssistantMessage<?> msg);

    /**
     * <p>在handler线程中初始化</p>
     */
    public abstract void initInHandler();

    /**
     * <p>Agent移除时调用</p>
     *
     * @param agentId 移除的agentId
     */
    @Override
    public void removeAgent(String agentId) {
        KitLog.info(TAG, "default method: removeAgent");
    }

    /**
     * <p>Handler消息移除</p>
     *
     * @param type 消息的序号
     */
    @Override
    public final void removeMsg(int type) {
        if (msgHandler != null) {
            // sendMsg uses the message type as what, so this removes every pending message of that
            // type, delayed ones included, whatever agent it was for.
            msgHandler.removeMessages(type);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    /**
     * <p>Handler消息发送</p>
     *
     * @param msg 待发送的Message
     */
    @Override
    public final void sendMsg(AssistantMessage<?> msg) {
        if (msgHandler != null) {
            // The message type becomes the Android what, which removeMsg matches on. The
            // AssistantMessage becomes the obj, which handleMessage checks for.
            Message message = msgHandler.obtainMessage(msg.getType(), msg);
            msgHandler.sendMessage(message);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    /**
     * <p>Handler延时消息发送</p>
     *
     * @param msg           延时消息
     * @param delayInMilSec 延时的毫秒数
     */
    @Override
    public final void sendMsgDelayed(AssistantMessage msg, long delayInMilSec) {
        // A null msg is refused here as well as a missing handler, and both cases log the same
        // error text.
        if (msgHandler != null && msg != null) {
            Message message = msgHandler.obtainMessage(msg.getType(), msg);
            msgHandler.sendMessageDelayed(message, delayInMilSec);
        } else {
            KitLog.error(TAG, ERR_MSG);
        }
    }

    /**
     * Each of these four helpers runs its agent hook only when the subclass needs per-agent
     * instances. Otherwise the lifecycle message still reaches processMessage, but no hook runs.
     */
    private void processAddAgentCore(String agentId) {
        if (isNeedInstanceForAgent()) {
            KitLog.info(TAG, "processAddAgent");
            addAgent(agentId);
        }
    }

    private void processAgentToBackgroundCore(String agentId) {
        if (isNeedInstanceForAgent()) {
            KitLog.info(TAG, "processAgentToBackgroundCore");
            agentToBackground(agentId);
        }
    }

    private void processAgentToForegroundCore(String agentId) {
        if (isNeedInstanceForAgent()) {
            KitLog.info(TAG, "processAgentToForegroundCore");
            agentToForeground(agentId);
        }
    }

    private void processRemoveAgentCore(String agentId) {
        if (isNeedInstanceForAgent()) {
            KitLog.info(TAG, "processRemoveAgent");
            removeAgent(agentId);
        }
    }

    /**
     * ModuleMessageHandler类
     */
    public class ModuleMessageHandler extends Handler {
        /**
         * <p>ModuleMessageHandler类构造器</p>
         *
         * @param looper 消息循环器
         */
        public ModuleMessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * <p>消息处理器接口实现函数</p>
         *
         * @param message 消息
         */
        @Override
        public void handleMessage(Message message) {
            // Anything whose obj is not an AssistantMessage is ignored before the inactive check
            // and before processMessage.
            if (!(message.obj instanceof AssistantMessage)) {
                KitLog.warn(TAG, "invalid message, will ignore");
                return;
            }
            AssistantMessage<?> assistantMessage = (AssistantMessage<?>) message.obj;
            boolean isAppInactive = AgentFlowRegistry.getInstance().isAppInactive();
            boolean isMsgInWhiteList = MSG_WHITE_LIST.contains(assistantMessage.getType());
            // For example, while the app is inactive, type 106001 is in the set and goes on, but a
            // type not listed is logged and dropped before both the lifecycle switch and
            // processMessage.
            if (isAppInactive && !isMsgInWhiteList) {
                // 应用处于非活跃状态时只处理白名单中的消息
                KitLog.warn(TAG, "app is in inactive state, will ignore message " +
                        MessageSparse.getName(message.what));
                return;
            }

            // The base class handles the lifecycle types first and then falls through to
            // processMessage, so the subclass still sees these messages after its agent hooks have
            // run.
            switch (assistantMessage.getType()) {
                case 210001:
                    processAddAgentCore(assistantMessage.getHeader().getAgentId());
                    break;
                case 210002:
                    processRemoveAgentCore(assistantMessage.getHeader().getAgentId());
                    break;
                case 210003:
                    processAgentToForegroundCore(assistantMessage.getHeader().getAgentId());
                    break;
                case 210004:
                    processAgentToBackgroundCore(assistantMessage.getHeader().getAgentId());
                    break;
                default:
                    break;
            }

            processMessage(assistantMessage);
        }
    }
}
