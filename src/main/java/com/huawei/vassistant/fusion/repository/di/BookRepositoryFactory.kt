/*
 * Koin definition function that ignores its scope and parameters and builds a new BookRepository
 * each time it is invoked.
 */
package com.huawei.vassistant.fusion.repository.di

import com.huawei.vassistant.fusion.repository.data.book.BookRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookRepositoryFactory : (Scope, ParametersHolder) -> BookRepository{
    override fun invoke(scope: Scope, params: ParametersHolder): BookRepository = BookRepository()
}
