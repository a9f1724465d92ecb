/*
 * Registers with Koin one shared UserEmptyPageImpl as the UserEmptyPageInterface and a new
 * EnterUserReporter per request as EnterUserReport.
 */
package com.huawei.tabfragmentuser.di

import com.huawei.tabfragmentuser.UserEmptyPageImpl
import com.huawei.tabfragmentuser.report.EnterUserReport
import com.huawei.tabfragmentuser.report.EnterUserReporter
import com.huawei.userfragmentinterface.UserEmptyPageInterface
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.core.module.Module
import org.koin.dsl.module

class UserFragmentModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // A single instance matters because callers must read and post through the same
            // LiveData.
            single<UserEmptyPageInterface> { UserEmptyPageImpl() }
            factory<EnterUserReport> { EnterUserReporter() }
        }
    }
}
