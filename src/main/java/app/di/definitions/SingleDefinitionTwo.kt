package app.di.definitions

import app.feedback.remote.FeedbackViewModel
import app.feedback.remote.status.FeedbackRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**

EN: Factory that creates a single instance of [FeedbackViewModel] with its [FeedbackRepository] dependency.

CN: 创建 [FeedbackViewModel] 单一实例及其依赖项 [FeedbackRepository] 的工厂。
 */
object SingleDefinitionTwo : (Scope, ParametersHolder) -> FeedbackViewModel {
    /**
     * The named argument ties this call to the constructor parameter name repository; renaming
     * that parameter breaks compilation.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = FeedbackViewModel(repository = scope.get<FeedbackRepository>())
}
