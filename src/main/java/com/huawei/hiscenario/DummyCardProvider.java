package com.huawei.hiscenario;

import com.huawei.hiscenario.mine.adapter.DummyProvider;

/**
 * The invisible header card of the mine page.
 */
public class DummyCardProvider extends DummyProvider {
}
