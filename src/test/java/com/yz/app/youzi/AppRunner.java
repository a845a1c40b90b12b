package com.yz.app.youzi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for runs that reach the app's Apache HttpClient (the avatar upload): android-all
 * holds a few older org.apache.http classes (conn.ssl.SSLSocketFactory among them), which the sandbox
 * prefers to httpclient 4.5's and which break its https connections; here the sandbox takes that package
 * from the class path, where httpclient comes first.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
