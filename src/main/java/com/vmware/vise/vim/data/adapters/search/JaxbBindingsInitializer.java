package com.vmware.vise.vim.data.adapters.search;

import com.vmware.vise.search.JaxbPropertyUnmarshaller;
import com.vmware.vise.search.SearchServiceExtensionRegistry;
import com.vmware.vise.util.ValidationUtil;

import java.util.Collection;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.eclipse.gemini.blueprint.util.BundleDelegatingClassLoader;
import org.osgi.framework.BundleContext;

/**
 * A bean that registers {@link JaxbPropertyUnmarshaller} into the passed in
 * {@link com.vmware.vise.search.SearchServiceExtensionRegistry}.
 *
 * This class is intended to be used in typical spring declaration like.
 *
 * <pre>{@code <bean class="com.vmware.vise.vim.data.adapters.search.JaxbBindingsInitializer"
           destroy-method="close">
        <constructor-arg ref="searchReg" />
        <constructor-arg value="urn:foo" />
        <constructor-arg>
            <list>
                <value>com.foo.bindings</value>
                <value>com.foo.bindings</value>
            </list>
        </constructor-arg>
     </bean>
 * }</pre>
 *
 */
public final class JaxbBindingsInitializer implements com.vmware.vise.util.AutoCloseable, BundleContextAware {

   private final SearchServiceExtensionRegistry _searchRegistry;
   private final String _objectNamespace;
   /**
    * Assigned only in the constructor.
    */
   private Collection<String> _bindingPackages;

   /**
    *
    * @param searchRegistry SearchServiceExtensionRegistry to register with,
    * @param objectNamespace the objectNamesapce associated with the object properties and
    *                        object to be de-serialized.
    * @param bindingPackages a collection of packages that contain JAXB bindings classes.
    */
   public JaxbBindingsInitializer(final SearchServiceExtensionRegistry searchRegistry,
                                  final String objectNamespace,
                                  final Collection<String> bindingPackages) {
      // All three arguments must be non-null. newInstance would also reject a null package
      // collection.
      ValidationUtil.paramsNotNull(searchRegistry, objectNamespace, bindingPackages);
      _searchRegistry = searchRegistry;
      _objectNamespace = objectNamespace;
      _bindingPackages = bindingPackages;
   }

   /**
    * Call back setter for {@link BundleContext}. Called by spring framework.
    * @param bCtx {@link BundleContext}, not null
    */
   @Override public void setBundleContext(BundleContext bCtx) {
      // obtain a classloader for a bundle the bean was declared in
      BundleDelegatingClassLoader dcl =
            BundleDelegatingClassLoader.createBundleClassLoaderFor(bCtx.getBundle());

      // Built here rather than in the constructor because the bundle's class loader only exists
      // once the context is set. Binding classes are resolved through the bundle that declared the
      // bean.
      JaxbPropertyUnmarshaller propertyUnmarshaller =
            JaxbPropertyUnmarshaller.newInstance(_bindingPackages, dcl);

      // The registry keys this by namespace only, with namespace as the first argument.
      _searchRegistry.registerUnmarshaller(_objectNamespace, propertyUnmarshaller);
   }

   /**
    * Frees any acquired resources during the initialization. {@inheritDoc}
    */
   @Override public void close() {
      // Unregisters by namespace alone, not by the instance registered above. It runs even if
      // setBundleContext was never called.
      _searchRegistry.unregisterUnmarshaller(_objectNamespace);
   }
}
