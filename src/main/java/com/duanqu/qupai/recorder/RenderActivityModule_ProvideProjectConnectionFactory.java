/*
 * Supplies a ProjectConnection by calling RenderActivityModule.provideProjectConnection on each
 * get(), with no caching, and throws NullPointerException if the module returns null.
 */
package com.duanqu.qupai.recorder;

import com.duanqu.qupai.project.ProjectConnection;

import dagger.internal.Factory;

public final class RenderActivityModule_ProvideProjectConnectionFactory implements
		Factory<ProjectConnection> {
	private final RenderActivityModule module;

	public RenderActivityModule_ProvideProjectConnectionFactory(
			RenderActivityModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public ProjectConnection get() {
		ProjectConnection provided = module.provideProjectConnection();
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	/**
	 * Static entry used by the render component's initialize. The module must be non-null, as the
	 * constructor asserts.
	 */
	public static Factory<ProjectConnection> create(RenderActivityModule module) {
		return new RenderActivityModule_ProvideProjectConnectionFactory(module);
	}
}
