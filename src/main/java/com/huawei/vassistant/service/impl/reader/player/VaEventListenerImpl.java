/*
 * Listens on the message bus and forwards TTS events that belong to one session to a
 * BaseTtsListener. onReceive branches on the event type, pulls the payload from the message, keeps
 * it only when its session id matches, extracts the data and calls the listener. A payload that
 * fails any step of the Optional chain is dropped without a callback. The bound session can be
 * changed later with setSessionId.
 */
package com.huawei.vassistant.service.impl.reader.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.ClassUtil;

import java.util.Optional;

/**
 * Forwards TTS events of the bound session to a BaseTtsListener.
 */
public class VaEventListenerImpl implements VaEventListener {
  private static final String TAG1 = "RP_VELI";
  public BaseTtsListener ttsListener;
  public String sessionId;

  public VaEventListenerImpl(@NonNull BaseTtsListener ttsListener, String sessionId) {
    this.ttsListener = ttsListener;
    this.sessionId = sessionId;
  }

  @Override
  public void onReceive(VaMessage message) {
    // Messages without a header are rejected before the event is read.
    if (message == null || message.getHeader() == null) {
      VaLog.error(TAG1, "invalid parameters");
      return;
    }
    VaEventInterface vaEvent = message.getEvent();
    if (vaEvent == VaEvent.ON_TTS_DATA_PROGRESS) {
      message
          .findPayload(Pair.class)
          .filter(this::isSessionMatch)
          .map(VaEventListenerImpl::extractSecond)
          .flatMap(VaEventListenerImpl::asByteArray)
          .ifPresent(this::notifyDataProgress);
    } else if (vaEvent == VaEvent.ON_TTS_DATA_FINISH) {
      VaLog.verbose(TAG1, "ON_TTS_DATA_FINISH");
      message
          .findPayload(String.class)
          .filter(this::isSessionEqual)
          .ifPresent(this::notifyDataFinish);
    } else if (vaEvent == VaEvent.ON_TTS_ERROR) {
      VaLog.d(TAG1, "ON_TTS_ERROR");
      message
          .findPayload(Pair.class)
          .filter(this::isErrorSession)
          .ifPresent(this::notifyError);
    } else if (vaEvent == VaEvent.ON_FORMAT_CHANGE) {
      VaLog.d(TAG1, "ON_FORMAT_CHANGE");
      message
          .findPayload(Pair.class)
          .filter(this::isFormatSession)
          .map(VaEventListenerImpl::extractFormatSecond)
          .flatMap(VaEventListenerImpl::asBundle)
          .ifPresent(this::notifyFormatChange);
    } else {
      VaLog.verbose(TAG1, "unknown message:{}", message.getEvent());
    }
  }

  public final boolean isSessionMatch(@NonNull Pair pair) {
    // For progress, a null session matches a pair whose first element is also null; otherwise the
    // pair's first element must equal the session id.
    return sessionId == null ? pair.first == null : sessionId.equals(pair.first);
  }

  public static Optional<Bundle> asBundle(Object pair) {
    return ClassUtil.castToOptional(pair, Bundle.class);
  }

  public static Optional<byte[]> asByteArray(Object pair) {
    return ClassUtil.castToOptional(pair, byte[].class);
  }

  public final void notifyFormatChange(Bundle bundle) {
    ttsListener.onFormatChange(sessionId, bundle);
  }

  public final void notifyDataProgress(byte[] byteArray) {
    // The offset argument is always passed as 0.
    ttsListener.onTtsDataProgress(sessionId, byteArray ,0);
  }

  public final boolean isSessionEqual(String sessionId) {
    // TextUtils.equals treats two nulls as equal, so a null session also accepts a null finish
    // payload.
    return TextUtils.equals(sessionId, this.sessionId);
  }

  public final void notifyDataFinish(String sessionId) {
    ttsListener.onTtsDataFinish(this.sessionId);
  }

  public final boolean isErrorSession(@NonNull Pair sessionIdError) {
    // Unlike progress and finish, errors and format changes require a non-empty bound session, so
    // an unbound listener never forwards them.
    return !TextUtils.isEmpty(sessionId) && sessionId.equals(sessionIdError.first);
  }

  public final void notifyError(Pair sessionIdError) {
    // A second element that is not a String gives an empty message; the error code passed is
    // always 0.
    String error = ClassUtil.castToOptional(sessionIdError.second, String.class).orElse("");
    ttsListener.onTtsError(0, error, sessionId);
  }

  public final boolean isFormatSession(@NonNull Pair sessionIdFormat) {
    return !TextUtils.isEmpty(sessionId) && sessionId.equals(sessionIdFormat.first);
  }

  public static Object extractFormatSecond(Pair pair) {
    return pair.second;
  }

  public static Object extractSecond(Pair pair) {
    return pair.second;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

}
