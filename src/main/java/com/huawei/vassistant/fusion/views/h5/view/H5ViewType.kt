package com.huawei.vassistant.fusion.views.h5.view
