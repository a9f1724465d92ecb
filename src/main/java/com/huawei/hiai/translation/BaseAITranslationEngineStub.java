/*
 * Declares the engine contract that AITranslationEngineStub implements: lifecycle through init and
 * destroy, one setter per kind of result callback, and request methods for text, voice, language
 * detection, support queries and TTS. setTextCallback and translate each come in two overloads
 * that take either this package's callback and request types or the translation2 and porting ones;
 * the stub stores only the TextCallback setter's argument.
 */
package com.huawei.hiai.translation;

import android.os.Bundle;

import com.huawei.hiai.translation2.DeleteRespone;
import com.huawei.hiai.translation2.TranslationCallback;
import com.huawei.hiai.translation2.TxtTranslationResponse;
import com.huawei.vassistant.porting.base.ITranslationRequest;

public abstract class BaseAITranslationEngineStub
{
  public abstract void cancel(int type);
  
  public abstract boolean checkServerVersion(int version);
  
  public abstract void destroy();
  
  public abstract void detect(IDetectRequest request);
  
  public abstract void init(InitCallback callback);
  
  public abstract void sendRequest(Bundle bundle);
  
  public abstract void setDeleteCallback(TranslationCallback<DeleteRespone> callback);
  
  public abstract void setDetectCallback(DetectCallback callback);
  
  public abstract void setSupportCallback(SupportCallback callback);
  
  public abstract void setTTSCallback(TTSCallback callback);
  
  public abstract void setTextCallback(TextCallback callback);
  
  public abstract void setTextCallback(TranslationCallback<TxtTranslationResponse> callback);
  
  public abstract void setVoiceCallback(VoiceCallback callback);
  
  public abstract void startTranslation(String oriLanguage, String desLanguage, boolean isNeedAudio);
  
  public abstract void stopTranslation();
  
  public abstract void support(int type);
  
  public abstract void translate(ITranslationRequest request);
  
  public abstract void translate(VoiceTranslationRequest request);
  
  public abstract void tts(ITTSRequest request);
  
  public abstract void writeAudio(byte[] audio);
}
