package app.di.definitions

import com.mvp.presenter.FeedbackPresenter
import com.mvp.presenter.SettingPresenter
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The presenters and the definitions declared as objects in this package. */
val presenterModule = module {
    viewModel { SettingPresenter() }
    viewModel { FeedbackPresenter(get()) }
    single(definition = SingleDefinitionOne)
    single(definition = SingleDefinitionTwo)
    viewModel(definition = ViewModelDefinitionOne)
    viewModel(definition = ViewModelDefinitionTwo)
}
