package app.module;

import java.util.Set;

import t3.l_2;

abstract class ModuleBase extends u3.a_2 {
    abstract Set<Class<?>> getModuleClasses();

    /**
     * Returns null unless a subclass overrides it, so callers must accept null.
     */
    l_2.b_2 getOptions() {
        return null;
    }
}
