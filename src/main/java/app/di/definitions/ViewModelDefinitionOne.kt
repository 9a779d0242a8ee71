package app.di.definitions

import app.feedback.remote.FeedbackViewModel
import com.screens.viewmodels.FeedbackScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**

EN: Factory that creates an instance of [FeedbackScreenViewModel] with its [FeedbackViewModel] dependency.

CN: 创建 [FeedbackScreenViewModel] 实例及其依赖项 [FeedbackViewModel] 的工厂。
 */
object ViewModelDefinitionOne : (Scope, ParametersHolder) -> FeedbackScreenViewModel {
    /**
     * Resolves FeedbackViewModel from the given scope on each call; Koin throws if no definition
     * for it is reachable.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = FeedbackScreenViewModel(scope.get<FeedbackViewModel>())
}
