package com.huawei.vassistant.fusion.basic.di
