/*
 * Supplies a ProjectPlayerControl to the Dagger graph by calling
 * DubbingModule.provideProjectPlayerControl on every get(), with no caching, and refuses a null
 * result.
 */
package com.duanqu.qupai.editor.dubbing;

import com.duanqu.qupai.media.android.ProjectPlayerControl;

import dagger.internal.Factory;

public final class DubbingModule_ProvideProjectPlayerControlFactory implements Factory<ProjectPlayerControl> {
	private final DubbingModule module;

	public DubbingModule_ProvideProjectPlayerControlFactory(
			DubbingModule module) {
		assert module != null;
		this.module = module;
	}

	@Override
	public ProjectPlayerControl get() {
		ProjectPlayerControl provided = module.provideProjectPlayerControl();
		// A null here would break the non-null contract of the binding, so the failure is raised
		// at the provider rather than at some later use.
		if (provided == null) {
			throw new NullPointerException(
					"Cannot return null from a non-@Nullable @Provides method");
		}
		return provided;
	}

	public static Factory<ProjectPlayerControl> create(DubbingModule module) {
		return new DubbingModule_ProvideProjectPlayerControlFactory(module);
	}
}
