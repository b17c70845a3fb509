/*
 * Finds and calls a host-class method by name and parameter types through reflection, and caches
 * each resolved Method in a static map keyed by class, name and type names. When the configured
 * types don't fit the argument count, types are taken from the arguments' runtime classes and
 * matched loosely, with primitives boxed and Placeholder accepting any type. Failures are logged
 * and returned as an unsuccessful InvokeResult.
 */
package com.meizu.cloud.pushsdk.logging.reflect;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

	private static final HashMap<String, Method> METHOD_CACHE = new HashMap<String, Method>();

	private final Host host;
	private final String methodName;
	private Class<?>[] parameterTypes;

	public MethodInvoker(Host host, String methodName, Class<?>... params) {
		this.host = host;
		this.methodName = methodName;
		this.parameterTypes = params;
	}

	/**
	 * Maps a primitive type to its box so that, for example, an int parameter accepts an Integer
	 * argument class.
	 */
	private Class<?> toWrapperClass(Class<?> type) {
		if (type == null) {
			return null;
		}
		if (type.isPrimitive()) {
			if (Boolean.TYPE == type) return Boolean.class;
			if (Integer.TYPE == type) return Integer.class;
			if (Long.TYPE == type) return Long.class;
			if (Short.TYPE == type) return Short.class;
			if (Byte.TYPE == type) return Byte.class;
			if (Double.TYPE == type) return Double.class;
			if (Float.TYPE == type) return Float.class;
			if (Character.TYPE == type) return Character.class;
			if (Void.TYPE == type) return Void.class;
		}
		return type;
	}

	/**
	 * Public methods, inherited ones included, are searched before the host class's own declared
	 * methods, so a public match wins over a private one with the same name and shape.
	 */
	private Method findMethod() throws NoSuchMethodException, ClassNotFoundException {
		Class<?> hostClass = host.getHostClass();
		Method[] methods = hostClass.getMethods();
		for (Method method : methods) {
			if (matchesMethod(method, methodName, parameterTypes)) {
				return method;
			}
		}
		methods = hostClass.getDeclaredMethods();
		for (Method method : methods) {
			if (matchesMethod(method, methodName, parameterTypes)) {
				return method;
			}
		}

		throw new NoSuchMethodException(
			StringCodec._se_v1("").intern() + methodName
				+ StringCodec._se_v1("").intern() + Arrays.toString(parameterTypes)
				+ StringCodec._se_v1("").intern() + hostClass);
	}

	private boolean matchesMethod(Method method, String methodName, Class<?>[] parameterTypes) {
		return method.getName().equals(methodName)
			&& matchesParameters(method.getParameterTypes(), parameterTypes);
	}

	private boolean matchesParameters(Class<?>[] methodParameterTypes, Class<?>[] argumentTypes) {
		if (methodParameterTypes.length == argumentTypes.length) {
			for (int i = 0; i < argumentTypes.length; i++) {
				// A Placeholder entry skips the check, e.g. argument types {Integer, Placeholder}
				// match a method taking (int, String).
				if (argumentTypes[i] != Placeholder.class
					&& !toWrapperClass(methodParameterTypes[i]).isAssignableFrom(
					toWrapperClass(argumentTypes[i]))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private String buildCacheKey() throws ClassNotFoundException {
		// The class name, method name and each parameter type name are concatenated with no
		// separator.
		StringBuilder builder = new StringBuilder(host.getHostClass().getName());
		builder.append(methodName);
		for (Class<?> paramType : parameterTypes) {
			builder.append(paramType.getName());
		}
		return builder.toString();
	}

	public <T> InvokeResult<T> invoke(Object host, Object... params) {
		InvokeResult<T> result = new InvokeResult<T>();
		try {
			String cacheKey = buildCacheKey();
			Method method = METHOD_CACHE.get(cacheKey);
			if (method == null) {
				// When the configured type count equals the argument count, only an exact public
				// match is looked up, with no boxing or Placeholder matching.
				if (parameterTypes.length == params.length) {
					method = this.host.getHostClass().getMethod(methodName, parameterTypes);
				} else {
					if (params.length > 0) {
						// This replaces the configured types for later calls on this invoker; a
						// null argument makes getClass throw, which ends as a logged failure.
						parameterTypes = new Class<?>[params.length];
						for (int i = 0; i < params.length; i++) {
							parameterTypes[i] = params[i].getClass();
						}
					}
					method = findMethod();
				}
				METHOD_CACHE.put(cacheKey, method);
			}
			method.setAccessible(true);
			// For a static method the receiver argument is ignored, which invokeStatic relies on
			// when it passes the Class object.
			Object object = method.invoke(host, params);
			result.value = (T) object;
			result.success = true;
		} catch (Exception ex) {
			DebugLogger.d(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + ex.getMessage());
		}
		return result;
	}

	public <T> InvokeResult<T> invokeStatic(Object... params) {
		try {
			return invoke(host.getHostClass(), params);
		} catch (ClassNotFoundException ex) {
			return new InvokeResult<T>();
		}
	}

	public class Placeholder {
		// a placeholder matching any parameter type
	}
}
