package com.huawei.vassistant.fusion.views.musicchart.view
