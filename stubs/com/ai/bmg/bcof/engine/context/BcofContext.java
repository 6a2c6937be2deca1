// Stand-in for the BCOF engine's context: its settings are Spring's.
package com.ai.bmg.bcof.engine.context;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class BcofContext {
	private final Environment environment;

	public BcofContext(Environment environment) {
		this.environment = environment;
		ContextFactory.context = this;
	}

	public String getProperty(String key) {
		return environment.getProperty(key);
	}

	public static class ContextFactory {
		private static BcofContext context;

		public static BcofContext getContext() {
			return context;
		}
	}
}
