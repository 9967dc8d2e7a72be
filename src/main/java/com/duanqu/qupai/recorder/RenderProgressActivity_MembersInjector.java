/*
 * Fills the injectable fields of a RenderProgressActivity: it runs the Activity-level injector
 * first, then sets _ProjectClient from the provider.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;

import com.duanqu.qupai.editor.ProjectClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RenderProgressActivity_MembersInjector implements
		MembersInjector<RenderProgressActivity> {
	private final MembersInjector<Activity> supertypeInjector;
	private final Provider<ProjectClient> projectClientProvider;

	public RenderProgressActivity_MembersInjector(
			MembersInjector<Activity> supertypeInjector,
			Provider<ProjectClient> projectClientProvider) {
		assert supertypeInjector != null;
		this.supertypeInjector = supertypeInjector;
		assert projectClientProvider != null;
		this.projectClientProvider = projectClientProvider;
	}

	@Override
	public void injectMembers(RenderProgressActivity instance) {
		if (instance == null) {
			throw new NullPointerException(
					"Cannot inject members into a null reference");
		}
		// Parent injection runs before the subclass field so that supertype members are set first.
		// The render component passes a no-op here.
		supertypeInjector.injectMembers(instance);
		// The provider is read on every call. With the component's scoped provider, repeated
		// injections receive the same ProjectClient.
		instance._ProjectClient = projectClientProvider.get();
	}

	public static MembersInjector<RenderProgressActivity> create(
			MembersInjector<Activity> supertypeInjector,
			Provider<ProjectClient> projectClientProvider) {
		return new RenderProgressActivity_MembersInjector(supertypeInjector,
				projectClientProvider);
	}
}
