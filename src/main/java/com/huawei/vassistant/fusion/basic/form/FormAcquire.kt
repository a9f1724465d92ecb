/*
 * Requests service cards (forms) from the form framework through AbilityFormUtils.acquireForm and
 * later releases them by form id. Each public request method runs a private acquire on the work
 * coroutine scope and awaits it. That private acquire builds a request Intent, either from FaInfo
 * or from RequestedFormData plus optional ExtraFormData, and turns the FormCallback into a
 * suspending call capped at SUSPEND_COROUTINE_TIMEOUT. A form that arrives after the timeout is
 * released inside the callback. The delete methods launch fire-and-forget release jobs for forms a
 * caller already holds.
 */
package com.huawei.vassistant.fusion.basic.form

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.huawei.ohos.localability.AbilityFormUtils
import com.huawei.ohos.localability.Form
import com.huawei.ohos.localability.FormCallback
import com.huawei.ohos.localability.FormException
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.form.dimension.getFormDimensionByDimension
import com.huawei.vassistant.fusion.repository.data.fa.FaInfo
import com.huawei.vassistant.fusion.views.fa.data.bean.FaViewBean
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * appContext is passed to every acquireForm call, and its package name is sent as
 * calling_package_name in the customize bundle.
 */
class FormAcquire(private val appContext : Context) : KoinComponent {

    companion object {
        private const val TAG = "FormAcquire"

        /**
         * Milliseconds to wait for onAcquired before the request gives up and yields null.
         */
        private const val SUSPEND_COROUTINE_TIMEOUT = 1500L
    }

    /**
     * 拉取服务卡片更新
     *
     * @param faInfo 请求信息
     */
    suspend fun requestFormViewByFaInfo(faInfo: FaInfo): Form? {
        // The request runs in Coroutines.getWorkCoroutineScope() and the caller suspends until it finishes. A
        // null result means the callback timed out or the request threw FormException.
        return Coroutines.getWorkCoroutineScope().async {
            return@async requestedAcquireForm(faInfo)
        }.await()
    }

    /**
     * 拉取服务卡片更新
     *
     * @param requestedFormData 请求信息
     */
    suspend fun requestFormViewByFormDataAndDimension(requestedFormData: RequestedFormData): Form? {
        // Works like requestFormViewByFaInfo, but the Intent is built from RequestedFormData and
        // its ExtraFormData. It yields null on timeout or on FormException.
        return Coroutines.getWorkCoroutineScope().async {
            return@async doAcquireForm(requestedFormData)
        }.await()
    }

    /**
     * 注册服务卡片回调
     *
     *
     * @param faInfo 请求信息
     */
    private suspend fun requestedAcquireForm(faInfo: FaInfo): Form? {
        // Stays null when withTimeout throws, because the assignment inside the block never
        // completes.
        var formReturn: Form? = null
        try {
            withTimeout(SUSPEND_COROUTINE_TIMEOUT){
                // The block runs at once and only starts the request. The coroutine stays
                // suspended until the callback or the FormException handler resumes it, or until
                // withTimeout cancels it.
                formReturn = suspendCancellableCoroutine{
                    cancellableContinuation->
                    VaLog.d(TAG, "requestedAcquireForm $faInfo")
                    try {
                        val requestIntent = Intent()
                        val componentName = ComponentName(faInfo.packageName, faInfo.serviceName)
                        requestIntent.component = componentName
                        requestIntent.putExtra("ohos.extra.param.key.module_name", faInfo.moduleName)
                        requestIntent.putExtra(
                            "ohos.extra.param.key.form_dimension",
                            getFormDimensionByDimension(faInfo.dimension)
                        )
                        requestIntent.putExtra("ohos.extra.param.key.form_name", faInfo.name)
                        // success is only logged. If it is false and no callback follows, nothing
                        // resumes the continuation, so the call ends by timeout with null.
                        val success = AbilityFormUtils.acquireForm(
                            appContext,
                            requestIntent,
                            object : FormCallback {
                                override fun onAcquired(code: Int, form: Form) {
                                    VaLog.d(TAG, "onAcquired code : $code form : ${form.getFormId()}")
                                    // This guard means only a continuation that is still waiting
                                    // gets resumed. The continuation is not resumed after it has
                                    // been cancelled or completed.
                                    if(cancellableContinuation.isActive){
                                        VaLog.debug(TAG,"onAcquired resume")
                                        cancellableContinuation.resume(form)
                                    } else if (cancellableContinuation.isCancelled) {
                                        try {
                                            AbilityFormUtils.releaseForm(form.getFormId())
                                        } catch (e: FormException) {
                                            VaLog.error(TAG, "release late form exception ${e.message}")
                                        }
                                    }
                                }

                                // Uninstall notices are only logged; no cached form is updated or
                                // dropped here.
                                override fun onFormUninstalled(formId: Int) {
                                    VaLog.d(TAG, "onFormUninstalled formId : $formId")
                                }
                            }
                        )
                        VaLog.d(TAG, "requestedAcquireForm $faInfo success is $success")
                    } catch (e: FormException) {
                        VaLog.error(TAG, "acquire form exception ${e.message}")
                        // Resuming with null returns control to the caller at once, rather than
                        // leaving it suspended until the full timeout.
                        if(cancellableContinuation.isActive){
                            cancellableContinuation.resume(null)
                        }
                    }
                }
            }
        } catch (e : TimeoutCancellationException){
            VaLog.d("suspendCoroutineWithTimeout","suspendCoroutineWithTimeout timeout")
        }
        return formReturn
    }

    /**
     * Uses the same timeout, callback and late-release scheme as requestedAcquireForm; only the
     * way the Intent is filled differs.
     */
    private suspend fun doAcquireForm(requestedFormData: RequestedFormData): Form? {
        var formReturn: Form? = null
        try {
            withTimeout(SUSPEND_COROUTINE_TIMEOUT){
                formReturn = suspendCancellableCoroutine{
                    cancellableContinuation->
                    VaLog.debug(TAG, "doAcquireForm $requestedFormData")
                    try {
                        val requestIntent = Intent()
                        // The base component and the three ohos keys are set first.
                        // fillExtraFormIntent then adds its optional keys, which do not overlap
                        // with the base keys.
                        fillRequestIntent(requestedFormData, requestIntent)
                        fillExtraFormIntent(requestIntent, requestedFormData.extraFormData)
                        val success = AbilityFormUtils.acquireForm(
                            appContext,
                            requestIntent,
                            object : FormCallback {
                                override fun onAcquired(code: Int, form: Form) {
                                    VaLog.d(TAG, "onAcquired code : $code form : ${form.getFormId()}")
                                    if(cancellableContinuation.isActive){
                                        VaLog.debug(TAG,"onAcquired resume")
                                        cancellableContinuation.resume(form)
                                    } else if (cancellableContinuation.isCancelled) {
                                        try {
                                            AbilityFormUtils.releaseForm(form.getFormId())
                                        } catch (e: FormException) {
                                            VaLog.error(TAG, "release late form exception ${e.message}")
                                        }
                                    }
                                }

                                override fun onFormUninstalled(formId: Int) {
                                    VaLog.d(TAG, "onFormUninstalled formId : $formId")
                                }
                            }
                        )
                        VaLog.d(TAG, "doAcquireForm $requestedFormData success is $success")
                    } catch (e: FormException) {
                        VaLog.error(TAG, "acquire form exception ${e.message}")
                        if(cancellableContinuation.isActive){
                            cancellableContinuation.resume(null)
                        }
                    }
                }
            }
        }catch (e : TimeoutCancellationException){
            VaLog.d("suspendCoroutineWithTimeout","suspendCoroutineWithTimeout timeout")
        }
        return formReturn
    }

    /**
     * bundleName becomes the component package and abilityName becomes the component class.
     * formName, moduleName and the dimension go in as ohos extras.
     */
    private fun fillRequestIntent(requestedFormData: RequestedFormData, requestIntent: Intent) {
        val packageName = requestedFormData.baseFormData.bundleName
        val moduleName = requestedFormData.baseFormData.moduleName
        val serviceName = requestedFormData.baseFormData.abilityName
        val componentName = ComponentName(packageName, serviceName)
        requestIntent.component = componentName
        requestIntent.putExtra("ohos.extra.param.key.form_dimension", requestedFormData.requestedDimension.dimenInt)
        requestIntent.putExtra("ohos.extra.param.key.form_name", requestedFormData.baseFormData.formName)
        requestIntent.putExtra("ohos.extra.param.key.module_name", moduleName)
    }

    private fun fillExtraFormIntent(requestIntent: Intent, extraFormData: ExtraFormData?) {
        // When extraFormData is null, the Intent carries only the base keys and no customize
        // bundle is attached.
        extraFormData ?: return
        extraFormData.originalBundleName?.let {
            requestIntent.putExtra("original_bundle_name", it)
        }
        // Unlike the other optional extras, this value comes from a getter call rather than a
        // property.
        extraFormData.getDirectServiceData()?.let {
            requestIntent.putExtra("xiaoyi_deep_link_direct_service_data", it)
        }
        extraFormData.relatedBundleName?.let {
            requestIntent.putExtra("related_bundle_name", it)
        }
        extraFormData.deepLinkPackageName?.let {
            requestIntent.putExtra("xiaoyi_deep_link_package_name", it)
        }
        extraFormData.directServiceShortcutId?.let {
            requestIntent.putExtra("directServiceShortcutId", it)
        }
        // The customize bundle is attached whenever extraFormData is non-null, even if every
        // optional field in it is null.
        putFormCustomizeBundle(extraFormData, requestIntent)
    }

    /**
     * The customize bundle is stored under a single form_customize extra. It always carries
     * calling_package_name and three fixed ints, and adds formIntentInfo and serviceId only when
     * they are non-null.
     */
    private fun putFormCustomizeBundle(extraFormData: ExtraFormData, requestIntent: Intent) {
        val customizeBundle = Bundle()
        extraFormData.formIntentInfo?.let {
            customizeBundle.putString("formIntentInfo", it)
        }
        extraFormData.serviceId?.let {
            customizeBundle.putString("serviceId", it)
        }
        customizeBundle.putString("calling_package_name", appContext.packageName)
        // These three ints are fixed values. They do not follow requestedDimension, so a request
        // for any dimension still sends formDimension 2 here.
        customizeBundle.putInt("formDimension", 2)
        customizeBundle.putInt("launcherRow", 4)
        customizeBundle.putInt("launcherColumn", 6)
        requestIntent.putExtra("ohos.extra.param.key.form_customize", customizeBundle)
    }

    /**
     * The release runs asynchronously, and the returned Job lets a caller join or cancel it. A
     * null form ends the job without any call. A FormException is logged and not rethrown.
     */
    fun deleteForm(respondFormData: RespondFormData): Job {
        return Coroutines.getWorkCoroutineScope().launch {
            try {
                val formReturn: Form = respondFormData.form ?: return@launch
                val success = AbilityFormUtils.releaseForm(formReturn.getFormId())
                VaLog.d(TAG, "delete $respondFormData success is $success")
            } catch (e: FormException) {
                VaLog.error(TAG, "delete form exception ${e.message}")
            }
        }
    }

    /**
     * Behaves like deleteForm but takes the form from a FaViewBean. A null form does nothing, and
     * a release failure is only logged.
     */
    fun deleteFormFromFa(faViewBean: FaViewBean): Job {
        return Coroutines.getWorkCoroutineScope().launch {
            try {
                val formReturn: Form = faViewBean.form ?: return@launch
                val deleteResult = AbilityFormUtils.releaseForm(formReturn.getFormId())
                VaLog.d(TAG, "result is $deleteResult")
            } catch (e: FormException) {
                VaLog.error(TAG, "delete form fa exception ${e.message}")
            }
        }
    }
}
