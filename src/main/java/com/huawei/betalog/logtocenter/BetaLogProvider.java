package com.huawei.betalog.logtocenter;

import androidx.core.content.FileProvider;

/**
 * beta require log provider.
 *
 */
public class BetaLogProvider extends FileProvider {
}
