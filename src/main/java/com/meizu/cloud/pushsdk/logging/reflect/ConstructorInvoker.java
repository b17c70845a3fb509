/*
 * Creates an instance of the host's class through a declared constructor chosen by exact parameter
 * types, and reports the outcome in an InvokeResult instead of throwing.
 */
package com.meizu.cloud.pushsdk.logging.reflect;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {
	private final Host host;
	private final Class<?>[] parameterTypes;

	public ConstructorInvoker(Host host, Class<?>... params) {
		this.host = host;
		this.parameterTypes = params;
	}

	public <T> InvokeResult<T> newInstance(Object... params) {
		InvokeResult<T> result = new InvokeResult<T>();
		try {
			// getDeclaredConstructor also finds private constructors, which setAccessible then
			// opens; any failure, including a constructor that throws, is logged and leaves
			// success unset.
			Constructor constructor = host.getHostClass().getDeclaredConstructor(parameterTypes);
			constructor.setAccessible(true);
			Object object = constructor.newInstance(params);
			result.success = true;
			result.value = (T) object;
		} catch (Exception ex) {
			DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), ex);
		}
		return result;
	}

}
