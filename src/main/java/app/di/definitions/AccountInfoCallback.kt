/*
 * Declares Koin modules: view models are built from a handler or runner passed in when they are
 * resolved, while the repository, data source and service are singletons, with the last two taking
 * a constructor argument resolved from the container. The modules list combines both modules.
 */
package app.di.definitions

import app.feedback.remote.FeedbackDataSource
import app.feedback.remote.FeedbackService
import app.feedback.remote.status.FeedbackRepository
import com.app.viewmodel.IntentViewModel
import com.app.viewmodel.MembersViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {

    // The destructured parameter must be supplied at injection time, for example with
    // parametersOf, or resolution fails.
    viewModel<IntentViewModel> { (errorHandler: IntentErrorHandler) ->
        IntentViewModel(errorHandler)
    }

    viewModel<MembersViewModel> { (taskRunner: GetMembersTaskRunner) ->
        MembersViewModel(taskRunner)
    }
}

val singleModule = module {
    // Uses the BaseFragment function object as the definition in place of a lambda.
    single<FeedbackRepository>(definition = BaseFragment)

    single<FeedbackDataSource> { FeedbackDataSource(get()) }

    single<FeedbackService> { FeedbackService(get()) }
}

val modules = listOf(viewModelModule, singleModule)
