package unnamed;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import apkmanager.stringen.v1.StringCodec;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public final class ViewModelConstructorHelper {
    public static final List<Class<?>> applicationParamTypes = CollectionBuilders.listOf(new Class[]{Application.class, SavedStateHandle.class});
    public static final List<Class<?>> viewModelParamTypes = SingletonCollections.listOf(SavedStateHandle.class);

    public static final List getApplicationParamTypes() {
        return applicationParamTypes;
    }

    // Returns the public constructor whose parameter types match the signature exactly,
    // or null if there is none; a match in another order is rejected.
    public static final <T> Constructor<T> findConstructor(Class<T> modelClass, List<? extends Class<?>> signature) {
        NullChecks.checkParameterNotNull(modelClass, StringCodec.decode("").intern());
        NullChecks.checkParameterNotNull(signature, StringCodec.decode("").intern());
        Constructor[] constructors = modelClass.getConstructors();
        NullChecks.checkExpressionNotNull(constructors, StringCodec.decode("").intern());
        int count = constructors.length;

        for(int index = 0; index < count; ++index) {
            Constructor constructor = constructors[index];
            Class[] parameterTypes = constructor.getParameterTypes();
            NullChecks.checkExpressionNotNull(parameterTypes, StringCodec.decode("").intern());
            List parameterList = ArrayConversions.toList(parameterTypes);
            if(NullChecks.areEqual(signature, parameterList)) {
                NullChecks.checkNotNull(constructor, StringCodec.decode("").intern());
                return constructor;
            }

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
        NullChecks.checkParameterNotNull(modelClass, StringCodec.decode("").intern());
        NullChecks.checkParameterNotNull(constructor, StringCodec.decode("").intern());
        NullChecks.checkParameterNotNull(params, StringCodec.decode("").intern());

        try {
            return (T)constructor.newInstance(Arrays.copyOf(params, params.length));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(StringCodec.decode("").intern() + modelClass, e);
        } catch (InstantiationException e) {
            throw new RuntimeException(StringCodec.decode("").intern() + modelClass + StringCodec.decode("").intern(), e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(StringCodec.decode("").intern() + modelClass, e.getCause());
        }
    }
}
