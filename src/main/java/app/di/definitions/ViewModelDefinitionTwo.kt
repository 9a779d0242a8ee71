package app.di.definitions

import app.feedback.remote.ListAdapterBase
import com.screens.viewmodels.ListScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**

EN: Factory that creates an instance of [ListScreenViewModel] with its [ListAdapterBase] dependency.

CN: 创建 [ListScreenViewModel] 实例及其依赖项 [ListAdapterBase] 的工厂。
 */
object ViewModelDefinitionTwo : (Scope, ParametersHolder) -> ListScreenViewModel {
    /**
     * ListAdapterBase comes from the scope, so its lifetime follows its own definition, not this
     * factory's.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ListScreenViewModel(scope.get<ListAdapterBase>())
}
