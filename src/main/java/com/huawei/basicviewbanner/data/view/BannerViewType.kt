package com.huawei.basicviewbanner.data.view
