/*
 * Builds the app's object graph from the Application in a fixed order, because each factory is
 * handed sources created on earlier lines. Shared services are wrapped with SingletonSource.wrap
 * and kept as fields, while helper factories stay local and reach the graph only through the
 * objects that take them.
 */
package app.tasks;

import android.app.Application;

import adapters.MultiProvider;
import di.InstanceProvider;
import storage.StorageFactory;

public final class AppComponent
extends BaseComponent {
    public final AppComponent self = this;
    public final InstanceProvider contextHolder;
    public final Source<DataRepository> dataSource;
    public final Source<EventRepository> eventSource;
    public final Source<ConfigRepository> configSource;
    public final Source<StorageRepository> storageSource;
    public final HelperRegistry helperRegistry;
    public final Source<SyncManager> syncSource;

    public AppComponent(Application instance) {
        this.contextHolder = new InstanceProvider(instance, 2);
        this.dataSource = SingletonSource.wrap(new androidx.fragment.app.k_2(contextHolder, 1));
        this.eventSource = SingletonSource.wrap(EventRepositoryFactory.INSTANCE);
        // This provider wraps the component itself rather than the application, and the config
        // source is built on top of it.
        InstanceProvider configProvider = new InstanceProvider(this, 1);
        this.configSource = SingletonSource.wrap(new MultiProvider(configProvider, 1));
        ConfigFactory configFactory = new ConfigFactory(contextHolder);
        AdFactory adFactory = new AdFactory(contextHolder, configFactory, dataSource);
        this.storageSource = SingletonSource.wrap(new StorageFactory());
        this.helperRegistry = new HelperRegistry(contextHolder, 0, dataSource);
        // Gets its three dependencies by field assignment instead of a constructor, so all three
        // must be set before providerFactory is built with it.
        AdConfigFactory adConfigFactory = new AdConfigFactory();
        adConfigFactory.storageSource = storageSource;
        adConfigFactory.helperRegistry = helperRegistry;
        adConfigFactory.dataSource = dataSource;

        ProviderFactory providerFactory = new ProviderFactory(contextHolder, eventSource, dataSource, configSource, adFactory, adConfigFactory, storageSource);
        // providerFactory is not stored, so it is reachable only through this sync source.
        this.syncSource = SingletonSource.wrap(new SyncManagerFactory(dataSource, providerFactory, configSource));

    }

}
