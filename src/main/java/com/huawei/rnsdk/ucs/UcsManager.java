/*
 * Produces HMAC-SHA256 signatures for caller-supplied strings, using a credential applied for
 * under the service name DynamicFrameSDK. Callers use the single instance from getInstance and
 * call getSignData. getSignData asks getLocalCredential for a credential, builds a
 * CredentialSigner around it and returns the access key, Base64 signature and service name in a
 * UcsResult. getLocalCredential reads the credential's string form through SpUtil.d, and
 * applyCredential hands a new one to SpUtil.g under the same key. A new credential is applied for
 * when that string is empty, cannot be parsed, or is within an hour of expiry.
 */
package com.huawei.rnsdk.ucs;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rnsdk.util.Logger;
import com.huawei.wisesecurity.ucs.common.exception.UcsCryptoException;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.common.utils.SpUtil;
import com.huawei.wisesecurity.ucs.credential.Credential;
import com.huawei.wisesecurity.ucs.credential.CredentialClient;
import com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSignAlg;
import com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSigner;

import java.nio.charset.StandardCharsets;

/**
 * Ucs manager
 *
 */
public class UcsManager {
    /**
     * The constant TAG.
     */
    private static final String TAG = "UcsManager";

    /**
     * One hour in milliseconds (3,600,000); a credential is replaced once less than this remains
     * before its expire time.
     */
    private static final int PERIOD = 60 * 60 * 1000;

    private static final String CREDENTIALS_SPKEY = "credential_info";

    private static final String UCS_SERVICE_NAME = "DynamicFrameSDK";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile UcsManager instance = null;

    /**
     * 线程安全的获取实例接口
     *
     * @return 唯一的实例对象
     */
    public static UcsManager getInstance() {

        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (UcsManager.class) {
                if (instance == null) {
                    instance = new UcsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 申请票据
     *
     * @param ctx Context实例
     * @return 申请得到的票据
     * @throws UcsException UCS异常
     */
    private Credential applyCredential(Context ctx) throws UcsException {
        // The new credential's string form goes to SpUtil.g under the key getLocalCredential
        // reads, so later calls can reuse it instead of applying again.
        Credential credential = getCredentialClient(ctx).applyCredential(UCS_SERVICE_NAME);
        SpUtil.g(CREDENTIALS_SPKEY, credential.toString(), ctx);
        return credential;
    }

    /**
     * 获取CredentialClient对象
     *
     * @param applicationContext Context实例
     * @return CredentialClient对象
     * @throws UcsException UCS异常
     */
    private CredentialClient getCredentialClient(Context applicationContext) throws UcsException {
        // A new client is built on every call, with serCountry fixed to "CN"; a UcsException from
        // build reaches the caller.
        return new CredentialClient.Builder().context(applicationContext).serCountry("CN").build();
    }

    /**
     * 获取本地可用的票据
     *
     * @param applicationContext Context实例
     * @return 本地可用的票据
     * @throws UcsException UCS异常
     */
    private synchronized Credential getLocalCredential(Context applicationContext) throws UcsException {
        String credentialsStr = SpUtil.d(CREDENTIALS_SPKEY, "", applicationContext);

        Credential credential;

        // 没有票据，申请新票据
        if (TextUtils.isEmpty(credentialsStr)) {
            credential = applyCredential(applicationContext);
            return credential;
        }

        // 本地存在票据，但是反序列化失败
        try {
            // A stored string the client cannot turn back into a credential is dropped by applying
            // for a new one.
            credential = getCredentialClient(applicationContext).genCredentialFromString(credentialsStr);
        } catch (UcsException e) {
            credential = applyCredential(applicationContext);
            return credential;
        }

        // 本地存在票据，反序列化成功，但是过期，重新申请
        if (System.currentTimeMillis() + PERIOD > credential.getExpireTime()) {
            // Example: with an expire time 30 minutes from now, now plus 60 minutes is later, so a
            // new credential is applied for before the old one has actually expired.
            Logger.i(TAG, "getLocalCredential credential is expire");
            credential = applyCredential(applicationContext);
        }

        return credential;
    }

    /**
     * 签名(失败时可重试一次)
     *
     * @param activity 当前activity
     * @param message  待签名内容
     * @param retry    是否重试
     * @return 签名数据
     */
    public UcsResult getSignData(Context activity, String message, boolean retry) {
        // With retry true, the second attempt repeats the whole flow including the credential
        // lookup; exceptions other than the two caught types, such as a NullPointerException for a
        // null message, propagate.
        try {
            return getSignData(activity, message);
        } catch (UcsException | UcsCryptoException e) {
            if (retry) {
                try {
                    return getSignData(activity, message);
                } catch (UcsException | UcsCryptoException e1) {
                    Logger.e(TAG, "getSignData retry fail. " + e1.getMessage());
                    // Failure yields a UcsResult with every field unset, so callers detect it by a
                    // null signature rather than by an exception.
                    return new UcsResult();
                }
            } else {
                Logger.e(TAG, "getSignData fail. " + e.getMessage());
                return new UcsResult();
            }
        }
    }

    /**
     * 签名
     *
     * @param activity activity实例
     * @param message  待签名内容
     * @return 签名数据
     * @throws UcsException       异常
     * @throws UcsCryptoException 异常
     */
    public UcsResult getSignData(Context activity, String message) throws UcsException, UcsCryptoException {
        // 生成签名
        Logger.i(TAG, "signData begin");

        // 获取签名用的本地票据
        Credential oneCredential = getLocalCredential(activity);

        // Only ak, signatureBase64 and packageName are filled; resultCode, resultMessage,
        // content2Sign and ucsSdkCostTime keep their defaults.
        UcsResult signData = new UcsResult();

        CredentialSigner oneSigner =
            new CredentialSigner.Builder().withAlg(CredentialSignAlg.HMAC_SHA256).withCredential(oneCredential)
                .withCredentialClient(getCredentialClient(activity)).build();
        // The message is signed as its UTF-8 bytes, so a verifier must encode the same string the
        // same way to reproduce the signature.
        String signData1 = oneSigner.getSignHandler()
            .from(message.getBytes(StandardCharsets.UTF_8)) //传入由用户组装参数串
            .signBase64();

        signData.setAk(oneCredential.getAccessKey());
        signData.setSignatureBase64(signData1);
        signData.setPackageName(UCS_SERVICE_NAME);
        return signData;
    }
}
