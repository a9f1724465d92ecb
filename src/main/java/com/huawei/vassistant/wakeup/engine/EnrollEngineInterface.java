/*
 * Enrollment engine contract adding evaluator setup and a context-based version query.
 */
package com.huawei.vassistant.wakeup.engine;

import android.content.Context;

public interface EnrollEngineInterface extends BaseEnrollEngineInterface {

    void initEvaluatorEnvironment(Context context);

    String getVersion(Context context);
}
