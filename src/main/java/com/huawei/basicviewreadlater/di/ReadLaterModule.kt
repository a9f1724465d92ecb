/*
 * Registers the read-later dependencies with Koin: the content provider, page jumper, file helper
 * and action reporter are created anew on each request, while the secondary screen's presenter and
 * view are held in a named scope, one instance each per scope.
 */
package com.huawei.basicviewreadlater.di

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.huawei.basicviewreadlater.file.FileHelper
import com.huawei.basicviewreadlater.file.ReadLaterFileHelper
import com.huawei.basicviewreadlater.jumper.WebPageJumper
import com.huawei.basicviewreadlater.provider.MyReaderLaterContentProvider
import com.huawei.basicviewreadlater.provider.ReaderLaterContentInterface
import com.huawei.basicviewreadlater.report.ReadLaterAction
import com.huawei.basicviewreadlater.report.ReadLaterCardActionReporter
import com.huawei.basicviewreadlater.secondary.ReadLaterSecondaryContract
import com.huawei.basicviewreadlater.secondary.ReadLaterSecondaryPresenter
import com.huawei.basicviewreadlater.secondary.ReadLaterSecondaryView
import com.huawei.vassistant.fusion.koin.KoinModuleFetcher
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin Module for read later
 */
class ReadLaterModule : KoinModuleFetcher {
    override fun getModules(): Module {
        return module {
            // Each lookup must pass a Context as the first injection parameter, which the
            // destructured lambda reads by position.
            factory<ReaderLaterContentInterface> { (context: Context) ->
                MyReaderLaterContentProvider(context)
            }

            factory<WebPageJumper> { (context: Context) ->
                WebPageJumper(context)
            }

            factory<FileHelper> {
                ReadLaterFileHelper()
            }

            factory<ReadLaterAction> {
                ReadLaterCardActionReporter()
            }

            // These definitions resolve only from a scope created with this qualifier, and are
            // released when that scope closes.
            scope(named("ReadLaterSecondaryActivity")) {
                // The view arrives as the second parameter rather than from this scope, so the
                // caller chooses which view the presenter drives.
                scoped<ReadLaterSecondaryContract.Presenter> { (activity: FragmentActivity,
                                                                viewContract: ReadLaterSecondaryContract.View) ->
                    ReadLaterSecondaryPresenter(activity, viewContract)
                }
                scoped<ReadLaterSecondaryContract.View> { (activity: FragmentActivity) ->
                    ReadLaterSecondaryView(activity)
                }
            }
        }
    }
}
