package app.di.definitions

import app.feedback.remote.ListAdapterBase
import app.feedback.remote.status.FeedbackRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**

EN: Factory that creates a single instance of [ListAdapterBase] with its [FeedbackRepository] dependency.

CN: 创建 [ListAdapterBase] 单一实例及其依赖项 [FeedbackRepository] 的工厂。
 */
object SingleDefinitionOne : (Scope, ParametersHolder) -> ListAdapterBase {
    /**
     * Needs a FeedbackRepository definition reachable from this scope; otherwise resolution fails
     * with an exception.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ListAdapterBase(scope.get<FeedbackRepository>())
}
