/*
 * Forwards requests to the assistant service only after its SDK reports ready, suspending the
 * caller while it waits. Both forwarding methods go through waitForAssistant and quietly drop the
 * request when it returns null.
 */
package com.huawei.operationapi

import android.content.Intent
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback
import com.huawei.vassistant.base.router.VoiceRouter
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.service.api.PhoneAiAssistant
import kotlinx.coroutines.delay

object VoiceApiFetcher {
    // Polls the assistant service up to 51 times, 100 ms apart, until its SDK is ready.
    suspend fun waitForAssistant(): PhoneAiAssistant? {
        (0..50).forEach {
            // The service is looked up again on every attempt rather than kept from an earlier
            // one.
            val assistant: PhoneAiAssistant = VoiceRouter.getService(PhoneAiAssistant::class.java)
            if (assistant.isSdkReady()) {
                VaLog.d("VoiceApiFetcher", "VoiceKit init, do voice request")
                return assistant
            }
            VaLog.d("VoiceApiFetcher", "VoiceKit not init, wait")
            // delay suspends without blocking the thread, and a failed last attempt still waits,
            // so giving up takes about 5.1 s.
            delay(100)
        }
        return null
    }

    suspend fun postCrossComponent(content: Intent, callBack: VoicekitCallback){
        val assistant: PhoneAiAssistant? = waitForAssistant()
        assistant?.postCrossComponent(content, callBack)
    }

    suspend fun updateEvent(event: String){
        val assistant: PhoneAiAssistant? = waitForAssistant()
        assistant?.updateEvent(event)
    }
}
