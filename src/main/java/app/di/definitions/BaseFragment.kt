/*
 * Provides a reusable Koin definition that ignores scope and parameters and builds a
 * FeedbackRepository; single calls it once.
 */
package app.di.definitions

import app.feedback.remote.status.FeedbackRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BaseFragment : (Scope, ParametersHolder) -> FeedbackRepository {
    override fun invoke(scope: Scope, parameter: ParametersHolder): FeedbackRepository {
        return FeedbackRepository()
    }
}
