package com.huawei.vassistant.fusion.basic.util
