/*
 * Resolves view models from the global Koin container rather than a ViewModelStore, so clearing is
 * done by hand through a lifecycle observer; also exposes the app version string.
 */
package common.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import common.utils.ToastUtils
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The view model of [clazz] from Koin, cleared when [owner] is destroyed. */
fun <T : ViewModel> createViewModel(
    owner: LifecycleOwner,
    clazz: KClass<T>,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): T {
    val viewModel: T = GlobalContext.get().get(clazz, qualifier, parameters)
    // Clears the model when the owner reaches ON_DESTROY, whether or not the caller still holds
    // it.
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) viewModel.clear()
    })
    return viewModel
}

fun getAppVersion(): String = ToastUtils.getVersionName()
