/*
 * Abstract Glide app module: subclasses must supply their module classes, and getOptions returns
 * null unless overridden.
 */
package app.module;

import java.util.Set;

import com.bumptech.glide.manager.RequestManagerRetriever;

abstract class ModuleBase extends com.bumptech.glide.module.AppGlideModule {
    abstract Set<Class<?>> getModuleClasses();

    RequestManagerRetriever.RequestManagerFactory getOptions() {
        return null;
    }
}
