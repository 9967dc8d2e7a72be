/*
 * Builds the object graph for RenderProgressActivity. The Builder collects a RenderActivityModule,
 * a VideoSessionClient and an optional ProjectClientModule, and the constructor wires the chain of
 * providers once in initialize. The asset repository, object mapper and create info come from the
 * VideoSessionClient, and the context and project connection come from RenderActivityModule. These
 * feed the scene and sound factory clients, which together build the ProjectClient. The
 * ProjectClient provider is scoped, so every injection through one component gets the same
 * instance.
 */
package com.duanqu.qupai.recorder;

import android.content.Context;

import com.duanqu.qupai.asset.AssetRepository;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.editor.ProjectClientModule;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideProjectClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSceneFactoryClientFactory;
import com.duanqu.qupai.editor.ProjectClientModule_ProvideSoundProjectFactoryClientFactory;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient;
import com.duanqu.qupai.orch.android.SoundProjectFactoryClient_Factory;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl;
import com.duanqu.qupai.stage.android.SceneFactoryClientImpl_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerRenderActivityComponent extends
		RenderActivityComponent {
	/**
	 * Each provider field is assigned once in initialize and is read only by providers created
	 * after it, so the field order follows the dependency order.
	 */
	private Provider<ProjectConnection> provideProjectConnectionProvider;
	private Provider<AssetRepository> getAssetRepositoryProvider;
	private Provider<Context> provideContextProvider;
	private Provider<ObjectMapper> getObjectMapperProvider;
	private Provider<SceneFactoryClientImpl> sceneFactoryClientImplProvider;
	private Provider<SceneFactory.Client> provideSceneFactoryClientProvider;
	private Provider<SoundProjectFactoryClient> soundProjectFactoryClientProvider;
	private Provider<SoundProjectFactory.Client> provideSoundProjectFactoryClientProvider;
	private Provider<VideoSessionCreateInfo> getCreateInfoProvider;
	private Provider<ProjectClient> provideProjectClientProvider;
	private MembersInjector<RenderProgressActivity> renderProgressActivityMembersInjector;

	/**
	 * Private, so instances come only from Builder.build, which has already checked the required
	 * dependencies.
	 */
	private DaggerRenderActivityComponent(Builder builder) {
		assert builder != null;
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Order matters here: each create call captures the provider objects it is given, so a
	 * provider must be assigned before any line that passes it on. Moving a line earlier would
	 * pass null.
	 */
	private void initialize(final Builder builder) {

		this.provideProjectConnectionProvider = RenderActivityModule_ProvideProjectConnectionFactory
				.create(builder.renderActivityModule);

		// Adapts a VideoSessionClient method into a provider. The client reference is copied at
		// construction, and the client is asked again on every get(), so nothing is cached.
		this.getAssetRepositoryProvider = new Factory<AssetRepository>() {
			private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

			@Override
			public AssetRepository get() {
				AssetRepository provided = videoSessionClient
						.getAssetRepository();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};

		this.provideContextProvider = RenderActivityModule_ProvideContextFactory
				.create(builder.renderActivityModule);

		// Same adapter shape, for the shared ObjectMapper.
		this.getObjectMapperProvider = new Factory<ObjectMapper>() {
			private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

			@Override
			public ObjectMapper get() {
				ObjectMapper provided = videoSessionClient.getObjectMapper();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};

		// The scene factory client needs the context, assets and object mapper.
		// ProjectClientModule then exposes it under the SceneFactory.Client interface.
		this.sceneFactoryClientImplProvider = SceneFactoryClientImpl_Factory
				.create(provideContextProvider, getAssetRepositoryProvider,
						getObjectMapperProvider);

		this.provideSceneFactoryClientProvider = ProjectClientModule_ProvideSceneFactoryClientFactory
				.create(builder.projectClientModule,
						sceneFactoryClientImplProvider);

		// The sound project factory client needs only the assets and the object mapper, and the
		// module likewise rebinds it to its interface type.
		this.soundProjectFactoryClientProvider = SoundProjectFactoryClient_Factory
				.create(getAssetRepositoryProvider, getObjectMapperProvider);

		this.provideSoundProjectFactoryClientProvider = ProjectClientModule_ProvideSoundProjectFactoryClientFactory
				.create(builder.projectClientModule,
						soundProjectFactoryClientProvider);

		this.getCreateInfoProvider = new Factory<VideoSessionCreateInfo>() {
			private final VideoSessionClient videoSessionClient = builder.videoSessionClient;

			@Override
			public VideoSessionCreateInfo get() {
				VideoSessionCreateInfo provided = videoSessionClient
						.getCreateInfo();
				if (provided == null) {
					throw new NullPointerException(
							"Cannot return null from a non-@Nullable component method");
				}
				return provided;
			}
		};

		// ScopedProvider wraps the module factory, so the ProjectClient is created on the first
		// get() and reused after that for this component instance.
		this.provideProjectClientProvider = ScopedProvider
				.create(ProjectClientModule_ProvideProjectClientFactory.create(
						builder.projectClientModule,
						provideProjectConnectionProvider,
						getAssetRepositoryProvider,
						provideSceneFactoryClientProvider,
						provideSoundProjectFactoryClientProvider,
						getCreateInfoProvider));

		// No Activity-level members need injecting, so a no-op injector is passed for the parent
		// step.
		this.renderProgressActivityMembersInjector = RenderProgressActivity_MembersInjector
				.create(MembersInjectors.noOp(),
						provideProjectClientProvider);
	}

	@Override
	public void inject(RenderProgressActivity activity) {
		renderProgressActivityMembersInjector.injectMembers(activity);
	}

	public static final class Builder {
		private RenderActivityModule renderActivityModule;
		private ProjectClientModule projectClientModule;
		private VideoSessionClient videoSessionClient;

		private Builder() {
		}

		/**
		 * renderActivityModule and videoSessionClient are required and throw IllegalStateException
		 * when unset. ProjectClientModule has a no-argument default and is created on demand.
		 */
		public RenderActivityComponent build() {
			if (renderActivityModule == null) {
				throw new IllegalStateException(
						"renderActivityModule must be set");
			}
			if (projectClientModule == null) {
				this.projectClientModule = new ProjectClientModule();
			}
			if (videoSessionClient == null) {
				throw new IllegalStateException("videoSessionClient must be set");
			}
			return new DaggerRenderActivityComponent(this);
		}

		/**
		 * Setters reject null at once, so build() sees null only for a dependency that was never
		 * set.
		 */
		public Builder renderActivityModule(
				RenderActivityModule renderActivityModule) {
			if (renderActivityModule == null) {
				throw new NullPointerException("renderActivityModule");
			}
			this.renderActivityModule = renderActivityModule;
			return this;
		}

		public Builder projectClientModule(
				ProjectClientModule projectClientModule) {
			if (projectClientModule == null) {
				throw new NullPointerException("projectClientModule");
			}
			this.projectClientModule = projectClientModule;
			return this;
		}

		public Builder videoSessionClient(VideoSessionClient videoSessionClient) {
			if (videoSessionClient == null) {
				throw new NullPointerException("videoSessionClient");
			}
			this.videoSessionClient = videoSessionClient;
			return this;
		}
	}
}
