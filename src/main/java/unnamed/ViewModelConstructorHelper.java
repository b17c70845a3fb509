/*
 * Finds and calls a view model's public constructor by reflection. The two lists hold the accepted
 * parameter orders, (Application, SavedStateHandle) and (SavedStateHandle). findConstructor looks
 * up the constructor for a given list. newViewModelInstance then invokes that constructor with
 * arguments in the same order.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import apkmanager.stringen.v1.StringCodec;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelConstructorHelper {
    public static final List<Class<?>> applicationParamTypes = CollectionsKt.listOf(new Class[]{Application.class, SavedStateHandle.class});
    public static final List<Class<?>> viewModelParamTypes = CollectionsKt.listOf(SavedStateHandle.class);

    public static final List getApplicationParamTypes() {
        return applicationParamTypes;
    }

    // Returns the public constructor whose parameter types match the signature exactly,
    // or null if there is none; a match in another order is rejected.
    public static final <T> Constructor<T> findConstructor(Class<T> modelClass, List<? extends Class<?>> signature) {
        // These Kotlin intrinsics throw when an argument is null, before any reflection runs.
        Intrinsics.checkParameterIsNotNull(modelClass, StringCodec.decode("").intern());
        Intrinsics.checkParameterIsNotNull(signature, StringCodec.decode("").intern());
        Constructor[] constructors = modelClass.getConstructors();
        Intrinsics.checkExpressionValueIsNotNull(constructors, StringCodec.decode("").intern());
        int count = constructors.length;

        for(int index = 0; index < count; ++index) {
            Constructor constructor = constructors[index];
            Class[] parameterTypes = constructor.getParameterTypes();
            Intrinsics.checkExpressionValueIsNotNull(parameterTypes, StringCodec.decode("").intern());
            List parameterList = ArraysKt.toList(parameterTypes);
            // List equality is ordered: for signature [Application, SavedStateHandle], a
            // constructor taking (Application, SavedStateHandle) is returned at once.
            if(Intrinsics.areEqual(signature, parameterList)) {
                Intrinsics.checkNotNull(constructor, StringCodec.decode("").intern());
                return constructor;
            }

            // Same size and same members means only the order differs, e.g. (SavedStateHandle,
            // Application); this throws at once instead of trying later constructors, whose order
            // from getConstructors is unspecified.
            if(signature.size() == parameterList.size() && parameterList.containsAll(signature)) {
                throw new UnsupportedOperationException(StringCodec.decode("").intern() + modelClass.getSimpleName() + StringCodec.decode("").intern() + signature);
            }
        }

        return null;
    }

    public static final List getViewModelParamTypes() {
        return viewModelParamTypes;
    }

    public static final <T extends BaseViewModel> T newViewModelInstance(Class<T> modelClass, Constructor<T> constructor, Object... params) {
        Intrinsics.checkParameterIsNotNull(modelClass, StringCodec.decode("").intern());
        Intrinsics.checkParameterIsNotNull(constructor, StringCodec.decode("").intern());
        Intrinsics.checkParameterIsNotNull(params, StringCodec.decode("").intern());

        try {
            // Arrays.copyOf passes a copy of the argument array; arguments must match the
            // constructor's parameter types and order.
            return (T)constructor.newInstance(Arrays.copyOf(params, params.length));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(StringCodec.decode("").intern() + modelClass, e);
        } catch (InstantiationException e) {
            throw new RuntimeException(StringCodec.decode("").intern() + modelClass + StringCodec.decode("").intern(), e);
        } catch (InvocationTargetException e) {
            // The cause is the exception the constructor itself threw, so that is wrapped instead
            // of the reflection wrapper.
            throw new RuntimeException(StringCodec.decode("").intern() + modelClass, e.getCause());
        }
    }
}
