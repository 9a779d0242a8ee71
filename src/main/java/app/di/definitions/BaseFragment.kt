package app.di.definitions

import app.feedback.remote.status.FeedbackRepository
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope

object BaseFragment : (Scope, DefinitionParameters) -> FeedbackRepository {
    /**
     * Ignores scope and parameters; as a single definition it runs once.
     */
    override fun invoke(scope: Scope, parameter: DefinitionParameters): FeedbackRepository {
        return FeedbackRepository()
    }
}
